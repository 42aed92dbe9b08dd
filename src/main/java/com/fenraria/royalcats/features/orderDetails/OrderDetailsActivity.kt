/*
 * Shows the details of one order, identified by an id passed in the launching intent. init fetches
 * the order on scopeIO and hands the view work to scopeMain. After a successful response, updateUi
 * fills the header, address, item list and totals from the stored model. The retry button runs the
 * same load again. Tapping an item row opens product details for that item's product id.
 */
package com.fenraria.royalcats.features.orderDetails

import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.products.ProductsUseCaseImpl
import com.fenraria.entities.CartModel
import com.fenraria.entities.OrderDetailsModel
import com.fenraria.entities.enums.OrderStatus
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.extentions.controlViews
import com.fenraria.royalcats.core.extentions.controlViewsResponse
import com.fenraria.royalcats.core.extentions.setToolbar
import com.fenraria.royalcats.core.extentions.startActivity
import com.fenraria.royalcats.features.productDetails.ProductDetailsActivity

import java.util.Locale

import kotlinx.android.synthetic.main.activity_order_details.*
import kotlinx.coroutines.launch

/**
 * Registers itself with OrderContentAdapter as the row click listener, so row taps come back to
 * onOrderContentClicked.
 */
class OrderDetailsActivity : BaseActivity(), OrderContentAdapter.OnOrderContentClicked {

    //region vars
    private var orderId = -1
    /**
     * Set only after a successful response; updateUi reads it, so calling updateUi before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var model: OrderDetailsModel
    //endregion

    override fun layoutResource(): Int {
        return R.layout.activity_order_details
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to -1 when the "orderID" extra is absent, and that value is still sent to
        // getOrderDetails.
        orderId = intent.getIntExtra("orderID", -1)

        setToolbar(getString(R.string.order_details))
        init()
        // Retry repeats the whole load, including the controlViews call made before the request.
        btnTryAgain?.setOnClickListener {
            init()
        }
    }

    //region INIT
    private fun init() {
        // The request runs on the IO scope, and every view change is posted to scopeMain.
        scopeIO.launch {
            // This is launched without being awaited, so it can run while the request is already
            // in progress.
            scopeMain.launch {
                controlViews()
            }
            //region CAll Api
            val response = ProductsUseCaseImpl().getOrderDetails(orderId)
            //endregion
            scopeMain.launch {
                // On failure, model and the views keep whatever an earlier success set, and
                // controlViewsResponse still receives the response.
                if (response is Results.Success) {
                    // The !! throws if a Success carries a null value.
                    model = (response.value!!)
                    //region fill views
                    updateUi()
                    //endregion
                }
                controlViewsResponse(
                    response
                )

            }
        }
    }


    private fun updateUi() {
        //region 1st Row
        //ORDER Text
        tvOrderNumbers.text = buildString {
            append("# ")
            append(model.id.toString())
            append(" ")
        }
        //endregion
        //region created at
        tvDates.text =
            model.orderDate
        //endregion
        //region payment type
        tvPaymentType.text = model.paymentMethod
        //endregion
        //region status
        tvStatus.text = model.status
        //endregion
        //endregion
        //region 2nd Row Address
        tvAddressTitle.text = model.address.streetName
        //region country code
        tvMyPhone.text = buildString {
            // The country code and phone are joined with no separator, so "+20" and "1001234567"
            // give "+201001234567".
            append(model.address.countryCode)
            append(model.address.phone)
        }
        // endregion
        val address = buildString {
            append(model.address.regionName)
            append(" ,  ")
            append(model.address.cityName)
            append(" , ")
            append(model.address.streetName)
            append(" , ")
            append(model.address.buildingNumber)
            // The trade mark segment is added only when it is non-null; otherwise the text ends at
            // the building number.
            if (model.address.tradeMark != null) {
                append(" , ")
                append(model.address.tradeMark)
            }
        }
        tvFullAddree.text = address

        //endregion
        //region 3rd Row
        rvOrderContent.layoutManager = LinearLayoutManager(this)
        rvOrderContent.adapter = OrderContentAdapter(model.orders, this)
        // Turning off nested scrolling lets the list scroll together with its parent.
        ViewCompat.setNestedScrollingEnabled(rvOrderContent, false)
        //endregion
        //region Bottom

        tvTotalCarts.text = buildString {
            append(model.productsTotal)
            append(" ")
            // The currency comes from the first order line and is used for every amount shown.
            append(model.orders[0].currency)

        }
        tvShippingValue.text = buildString {
            append(model.shippingCost)
            append(" ")
            append(model.orders[0].currency)

        }
        if (model.totalAfterCoupon != null) {
            val couponDiscount = model.totalAfterCoupon!!.toFloat()
            tvCouponDiscount.text = buildString {
                // Locale.US keeps '.' as the decimal separator on any device locale, so 12.5
                // becomes "12.50".
                append(String.format(Locale.US, "%.2f", couponDiscount))
                append(" ")
                append(model.orders[0].currency)
            }
        } else {
            tvCouponDiscount.text = getString(R.string.no_thing)
        }
        // Only cancelled orders get a red status color; other orders keep the layout's color.
        if (model.statusId == OrderStatus.CANCEL_ORDER) {
            tvStatus.setTextColor(ContextCompat.getColor(this, R.color.colorRed))
        }
        val total = (model.totalAfterCoupon?.toFloat()?.plus(model.shippingCost) ?: model.total)
        tvTotal.text = buildString {
            append(String.format(Locale.US, "%.2f", model.total))
            append(" ")
            append(model.orders[0].currency)
        }
        //endregion
    }
    //endregion
    override fun onOrderContentClicked(model: CartModel) {
        // The product id is passed under the extra key "Product_id".
        startActivity<ProductDetailsActivity>("Product_id" to model.productId)
    }
}
