/*
 * Shows a checkout summary built from the user's addresses, cart and payment totals, with a coupon
 * check, and passes the chosen address and coupon on to payment. init fetches data on scopeIO and
 * hands view work to scopeMain. It fills three nullable fields that updateUi renders whichever of
 * them are set, so it can be called at any stage. The coupon check and the address-list result
 * each change these fields and then call updateUi again.
 */
package com.fenraria.royalcats.features.orderSummary

import android.content.res.ColorStateList
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.products.ProductsUseCaseImpl
import com.fenraria.entities.AddressModel
import com.fenraria.entities.CartDetailsModel
import com.fenraria.entities.CartModel
import com.fenraria.entities.CheckCouponModel
import com.fenraria.entities.PaymentSummaryModel
import com.fenraria.entities.base.PaginationModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.extentions.controlViews
import com.fenraria.royalcats.core.extentions.setToolbar
import com.fenraria.royalcats.core.extentions.startActivity
import com.fenraria.royalcats.core.extentions.startActivityForResult
import com.fenraria.royalcats.core.extentions.value
import com.fenraria.royalcats.core.presentationEnums.ViewEmums
import com.fenraria.royalcats.core.utilities.ValidationLayer
import com.fenraria.royalcats.features.addresses.AddressListActivity
import com.fenraria.royalcats.features.orderDetails.OrderContentAdapter
import com.fenraria.royalcats.features.paymentMethods.PaymentMethodsActivity
import com.fenraria.royalcats.features.productDetails.ProductDetailsActivity
import java.util.Locale
import kotlinx.android.synthetic.main.activity_order_summary.*
import kotlinx.coroutines.launch

class OrderSummaryActivity : BaseActivity(), OrderContentAdapter.OnOrderContentClicked {
    /**
     * Set by init or by the address list result; its id is sent both to getPaymentSummary and to
     * PaymentMethodsActivity.
     */
    private var selectedAddress: AddressModel? = null
    private var cart: CartDetailsModel? = null
    /**
     * Server totals for the current address; checkCoupon and onActivityResult write
     * totalAfterCoupon into this same object.
     */
    private var summary: PaymentSummaryModel? = null
    override fun layoutResource(): Int = R.layout.activity_order_summary
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachContextToLoadingDialog(this)
        setToolbar(getString(R.string.order_summary))
        init()
        clickers()
        // Retry reruns the whole load: addresses, cart and summary.
        btnTryAgain?.setOnClickListener {
            init()
        }

    }

    private fun clickers() {
        btnConfirm.setOnClickListener {
            // The coupon extra is the field's current text, whether or not checkCoupon accepted
            // it.
            startActivity<PaymentMethodsActivity>("address" to selectedAddress!!.id,
                "coupon" to tieCoupon.value()
            )
        }
        tvChangeAddress.setOnClickListener {
            // Request code 2004 is the one onActivityResult matches.
            startActivityForResult<AddressListActivity>(2004, "isFromCart" to true)
        }
        tieCoupon.setOnEditorActionListener { _, actionId, _ ->

            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    // The coupon is checked only when ValidationLayer.validateEmpty accepts the
                    // field.
                    if (ValidationLayer.validateEmpty(
                            tilCoupon, tieCoupon
                        )
                    ) {
                        checkCoupon(tieCoupon.value())
                    }
                    // Done is consumed even when validation fails; other actions return false so
                    // their default handling still runs.
                    true
                }
                else -> false
            }


        }
    }

    private fun checkCoupon(coupon: String) {
        // The use-case call runs on scopeIO, and each view change is posted to scopeMain, so the
        // dialog is shown before the request and dismissed after it.
        scopeIO.launch {
            scopeMain.launch {
                showLoadingDialog()
            }

            val res = ProductsUseCaseImpl().checkCoupon(coupon)
            scopeMain.launch {
                dismissLoadingDialog()
                if (res is Results.Success) {
                    tilCoupon.helperText = getString(R.string.coupon_ok)
                    tilCoupon.setHelperTextColor(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                this@OrderSummaryActivity, R.color.green
                            )
                        )
                    )
                    // With no summary loaded yet, only the helper text changes.
                    summary?.let {
                        it.totalAfterCoupon = (res.value as CheckCouponModel?)?.totalAfterCoupon
                        updateUi()
                    }
                } else if (res is Results.Error) {
                    tilCoupon.helperText = res.message
                    tilCoupon.setHelperTextColor(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                this@OrderSummaryActivity, R.color.colorRed
                            )
                        )
                    )
                    summary?.let {
                        // A failed check clears any earlier coupon amount, so the price falls back
                        // to total plus shipping.
                        it.totalAfterCoupon = null
                        updateUi()
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply to the address request is handled; a cancelled list leaves the
        // current address.
        if (requestCode == 2004 && resultCode == RESULT_OK) {
            selectedAddress = data?.getParcelableExtra("address")
            // The new address is shown at once, next to the old totals, until the new summary
            // arrives.
            updateUi()
            // The shipping cost follows the address, so the summary is asked for again; a checked
            // coupon's total stays, since it depends on the cart alone.
            scopeIO.launch {
                val res = ProductsUseCaseImpl().getPaymentSummary(selectedAddress!!.id, null)
                scopeMain.launch {
                    if (res is Results.Success) {
                        // The coupon amount from the previous summary is copied into the new one.
                        summary = (res.value as PaymentSummaryModel?)?.also { it.totalAfterCoupon = summary?.totalAfterCoupon }
                        updateUi()
                    } else controlViews(ViewEmums.VIEW_ERROR)
                }
            }
        }
    }

    private fun init() {
        scopeIO.launch {
            scopeMain.launch {
                controlViews()
            }
            // The address and cart requests run one after the other, and the summary is requested
            // only if both succeed.
            val myAddress = ProductsUseCaseImpl().getMyAddress(1)
            val myCart = ProductsUseCaseImpl().getCart()
            if (myAddress is Results.Success && myCart is Results.Success) {
                // prefer the default address, otherwise take the first one
                selectedAddress =
                    (myAddress.value as PaginationModel?)?.data?.firstOrNull { it.defaultAddress == 1 }
                        ?: (myAddress.value as PaginationModel?)?.data?.firstOrNull()
                // The summary is requested for the chosen address with no coupon, so
                // totalAfterCoupon starts empty until a coupon check succeeds. Without any address
                // there is no summary, and the error view shows.
                cart = myCart.value
                // With no address, res is null, which fails the Success check and leads to the
                // error view.
                val res = selectedAddress?.let { ProductsUseCaseImpl().getPaymentSummary(it.id, null) }

                if (res is Results.Success) {
                    // The field is set on the IO coroutine before updateUi is posted, so updateUi
                    // sees the new value.
                    summary = res.value
                    scopeMain.launch {
                        updateUi()
                        controlViews(ViewEmums.VIEW_SHOWING)
                    }
                } else {
                    scopeMain.launch {
                        controlViews(ViewEmums.VIEW_ERROR)
                    }
                }
            } else {
                scopeMain.launch {
                    controlViews(ViewEmums.VIEW_ERROR)
                }
            }
        }
    }

    private fun updateUi() {
        selectedAddress?.let {
            tvAddressTitle.text = it.streetName
            tvMyPhone.text = it.countryCode.plus(it.phone)
            // For example, region "A", city "B", street "C" and building "5" give "A ,  B , C ,
            // 5", and a tradeMark is added after one more " , ".
            var fullAddress =
                it.regionName.plus(" ,  ").plus(it.cityName).plus(" , ").plus(it.streetName)
                    .plus(" , ")
                    .plus(it.buildingNumber)
            if (it.tradeMark != null) {
                fullAddress = fullAddress.plus(" , ").plus(it.tradeMark)
            }
            tvFullAddree.text = fullAddress
        }
        cart?.let {
            // The adapter is rebuilt on every updateUi call, including after a coupon check or an
            // address change.
            rvOrderContent.layoutManager = LinearLayoutManager(this)
            rvOrderContent.adapter = OrderContentAdapter(it.carts, this)
            ViewCompat.setNestedScrollingEnabled(rvOrderContent, false)
        }
        summary?.let {

            // The currency label is taken from the first cart item and used for every amount.
            tvTotalCart.text = it.total.toString().plus(" ").plus(cart?.carts?.get(0)?.currency)
            tvShippingValue.text =
                it.shippingCost.toString().plus("  ").plus(cart?.carts?.get(0)?.currency)
            // Inside this block, it is the coupon amount, not the summary.
            it.totalAfterCoupon?.let {
                tvCouponDiscount.text =
                    String.format(
                        Locale.US,
                        "%.2f",
                        it
                    ).plus("  ").plus(cart?.carts?.get(0)?.currency)
            } ?: run {
                tvCouponDiscount.text = getString(R.string.no_thing)
            }
            // The coupon amount is subtracted from total plus shipping. For example, 100 + 20 − 15
            // gives 105.00, or 120.00 with no coupon.
            val price = (it.total + it.shippingCost).minus(it.totalAfterCoupon ?: 0f)
            tvPrice.text =
                String.format(Locale.US, "%.2f", price).plus("  ").plus(cart?.carts?.get(0)?.currency)
            // tvPrice and tvTotal show the same figure.
            tvTotal.text =
                String.format(Locale.US, "%.2f", price).plus("  ").plus(cart?.carts?.get(0)?.currency)
        }
    }

    /**
     * A tapped cart row opens that product's details, with its id passed under "Product_id".
     */
    override fun onOrderContentClicked(model: CartModel) {
        startActivity<ProductDetailsActivity>(
            "Product_id" to model.productId
        )
    }

}
