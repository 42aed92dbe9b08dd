/*
 * Shows an order's cost breakdown and the payment methods on offer, then places the order with the
 * chosen method. onCreate reads the address id and coupon from the launching intent, and init
 * fetches the summary and method list on the IO scope. The results are stored in fields on the
 * main scope, and updateUi renders them. Picking a method asks for confirmation and calls
 * completeOrder, which either opens a web payment page under request code 2001 or returns to the
 * home screen. onActivityResult handles the outcome of that web page.
 */
package com.fenraria.royalcats.features.paymentMethods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.products.ProductsUseCaseImpl
import com.fenraria.entities.PaymentMethodModel
import com.fenraria.entities.PaymentSummaryModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.customViews.dialogs.AppDialogs
import com.fenraria.royalcats.core.extentions.controlLoadingResponse
import com.fenraria.royalcats.core.extentions.controlViews
import com.fenraria.royalcats.core.extentions.controlViewsResponse
import com.fenraria.royalcats.core.extentions.setToolbar
import com.fenraria.royalcats.core.extentions.toasting
import com.fenraria.royalcats.features.home.HomeActivity
import com.fenraria.royalcats.features.paymentWebView.PaymentWebViewActivity
import java.util.Locale
import kotlinx.coroutines.launch

class PaymentMethodsActivity : BaseActivity() {
    override fun layoutResource(): Int = R.layout.activity_payment_methods

    private var summary: PaymentSummaryModel? = null
    private var paymentList: List<PaymentMethodModel>? = null
    /**
     * Stays -1 when the intent has no "address" extra, and is passed as is to both the summary and
     * order calls.
     */
    private var addressId: Int = -1
    /**
     * Null when the intent has no "coupon" extra; it is forwarded unchanged to getPaymentSummary
     * and makeOrder.
     */
    private var coupon:String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.selec_payment_method))
        attachContextToLoadingDialog(this)
        addressId = intent.getIntExtra("address", -1)
        coupon = intent.getStringExtra("coupon")
        init()

        // The retry button re-runs init; the nullable lookup means a layout without this button
        // simply gets no listener.
        findViewById<Button?>(R.id.btnTryAgain)?.setOnClickListener {
            init()
        }
    }

    /**
     * Loads the payment summary and the available payment methods.
     */
    private fun init() {
        scopeIO.launch {
            // View state is switched on the main scope before the network work starts, since UI
            // calls cannot run on the IO scope.
            scopeMain.launch {
                controlViews()
            }
            // Initialize the use case
            val useCase = ProductsUseCaseImpl()

            // Both requests run one after the other on the IO scope, with the methods fetched from
            // a second use case instance.
            val summary = useCase.getPaymentSummary(addressId, coupon)
            val paymentList = ProductsUseCaseImpl().getPaymentMethods()

            scopeMain.launch {

                // The fields and list are filled only when both calls succeed; a failed methods
                // request shows its error, else the view state follows the summary result.
                if (summary is Results.Success && paymentList is Results.Success) {
                    this@PaymentMethodsActivity.summary = summary.value
                    this@PaymentMethodsActivity.paymentList = paymentList.value as List<PaymentMethodModel>
                    updateUi()
                }

                // If the summary succeeds and the methods call fails, the methods error is shown;
                // if both succeed, the summary's success is passed.
                controlViewsResponse(if (paymentList is Results.Error) paymentList else summary)
            }
        }
    }

    fun updateUi() {
        summary?.let {
            findViewById<TextView>(R.id.tvTotalCarts).text = "${it.total} ${getString(R.string.sar)}"
            findViewById<TextView>(R.id.tvShippingValue).text = "${it.shippingCost} ${getString(R.string.sar)}"
            val totalAfterCoupon = it.totalAfterCoupon
            if(totalAfterCoupon != null){
                findViewById<TextView>(R.id.tvCouponDiscount).text = "${totalAfterCoupon.toFloat()} ${getString(R.string.sar)}"
            }else{
                findViewById<TextView>(R.id.tvCouponDiscount).text = getString(R.string.no_thing)
            }
            // Example: total 100, shippingCost 15 and totalAfterCoupon 20 give 95.00; a null
            // totalAfterCoupon subtracts nothing. Locale.US keeps a dot as the decimal separator
            // whatever the device language.
            val total = it.total + it.shippingCost - (it.totalAfterCoupon?:0f)
            findViewById<TextView>(R.id.tvTotal).text = "${String.format(Locale.US, "%.2f",total)} ${getString(R.string.sar)}"
        }

        paymentList?.let { list ->
            findViewById<RecyclerView>(R.id.rvPaymentMethods).run {
                // The layout manager and adapter are rebuilt on each call, so a retry replaces the
                // previous list.
                layoutManager = LinearLayoutManager(this@PaymentMethodsActivity)
                adapter = PaymentMethodsAdapter(list) { pay ->
                    val message = "${getString(R.string.sure_payment)} ${pay.name}"
                    // The order is only placed once the user confirms; pay.id is the method id
                    // sent to makeOrder.
                    AppDialogs.yesOrNoDialog(this@PaymentMethodsActivity,message) {
                        completeOrder(pay.id)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 2001 matches the request code used in completeOrder; other codes and cancelled results
        // leave the screen unchanged.
        if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
            // A missing result intent or missing extra counts as a failed payment.
            val isSuccess = data?.getBooleanExtra("isSuccess", false) ?: false

            if (isSuccess) {
                toasting(R.string.success_order)
                val intent = Intent(this, HomeActivity::class.java)
                // Clearing the task means Back cannot return to this payment screen after a
                // finished order.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            } else {
                // stay on this screen so another payment method can be chosen
                toasting(R.string.error_order)
            }
        }
    }
    fun completeOrder(paymentMethod:Int) {

        scopeIO.launch {

            scopeMain.launch {
                // The dialog is shown on the main scope and dismissed there before the response is
                // examined.
                showLoadingDialog()
            }

            // Initialize the use case
            val useCase = ProductsUseCaseImpl()

            val response = useCase.makeOrder(addressId, paymentMethod,coupon)

            scopeMain.launch {
                dismissLoadingDialog()
                if (response is Results.Success) {
                    val value = response.value
                    if (value != null) {
                        // A payment URL means payment must finish in the web page; without one,
                        // the order counts as complete straight away.
                        if (value.paymentUrl != null) {
                            Log.e("THIS","---1")
                            val intent = Intent(this@PaymentMethodsActivity, PaymentWebViewActivity::class.java)
                            intent.putExtra("paymentUrl", value.paymentUrl)
                            startActivityForResult(intent, 2001)
                        } else {
                            Log.e("THIS","---2")
                            toasting(R.string.success_order)
                            val intent = Intent(this@PaymentMethodsActivity, HomeActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                        }
                    }
                }
                // This runs for every response, including a success after navigation has already
                // been started.
                controlLoadingResponse(response)
            }
        }
    }


}
