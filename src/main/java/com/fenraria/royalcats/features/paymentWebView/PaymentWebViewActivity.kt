/*
 * Hosts a WebView with JavaScript enabled on the page given as the "paymentUrl" extra, and checks
 * every page start for the result address. On a match it parses the success query parameter, sets
 * the result and closes. Leaving the screen any other way sets no result here.
 */
package com.fenraria.royalcats.features.paymentWebView

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.extentions.setToolbar
import kotlinx.android.synthetic.main.activity_payment_web_view.*

/**
 * Shows "paymentUrl"; when the page reaches the payment result it returns "isSuccess"
 * (success=1) with RESULT_OK to the caller.
 */
class PaymentWebViewActivity : BaseActivity() {

    override fun layoutResource(): Int = R.layout.activity_payment_web_view

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.payment_title))
        wvPayment.settings.javaScriptEnabled = true
        wvPayment.webViewClient = object : WebViewClient() {
            // Called for every page the view starts, redirects included.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Any URL that contains the marker counts, wherever in the URL it appears. The
                // page load is not stopped; finish simply closes the screen.
                if (url != null && url.contains("/pay/result?success=")) {
                    // Only a success value of exactly "1" counts as paid. For example, success=0,
                    // success=true or a missing parameter all give false.
                    val isSuccess = Uri.parse(url).getQueryParameter("success") == "1"
                    setResult(RESULT_OK, Intent().putExtra("isSuccess", isSuccess))
                    finish()
                }
            }
        }
        wvPayment.loadUrl(intent.getStringExtra("paymentUrl") ?: "")
    }
}
