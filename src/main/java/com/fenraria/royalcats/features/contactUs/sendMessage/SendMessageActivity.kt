/*
 * Collects a contact message from five form fields, checks them, and submits it through
 * MutualUseCaseImpl. A confirm tap runs validate(), and only if it passes does sendMessage() run.
 * sendMessage() calls the use case on the IO scope and posts the dialog, toast and navigation work
 * back to the main scope. A successful send clears the task and reopens SplashActivity.
 */
package com.fenraria.royalcats.features.contactUs.sendMessage

import android.content.Intent
import android.os.Bundle

import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.mutual.MutualUseCaseImpl
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.extentions.controlLoadingResponse
import com.fenraria.royalcats.core.extentions.setToolbar
import com.fenraria.royalcats.core.extentions.toasting
import com.fenraria.royalcats.core.extentions.value
import com.fenraria.royalcats.core.process.Processing
import com.fenraria.royalcats.core.utilities.ValidationLayer
import com.fenraria.royalcats.features.splash.SplashActivity

import kotlinx.android.synthetic.main.activity_send_message.*
import kotlinx.coroutines.launch

class SendMessageActivity : BaseActivity() {
    override fun layoutResource() = R.layout.activity_send_message


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Ties the loading dialog to this activity before sendMessage shows or dismisses it.
        attachContextToLoadingDialog(this)
        setToolbar(getString(R.string.send_msg))
        btnConfirm.setOnClickListener {
            if (validate())
                sendMessage()
        }
        tieCountryCode.setOnClickListener {
            // The code of the picked country replaces whatever text the field held.
            Processing.selectingCountry(this) {
                tieCountryCode.setText(it.countryCode)
            }
        }
    }

    private fun sendMessage() {
        scopeIO.launch {
            scopeMain.launch { showLoadingDialog() }
            // Values are passed in the order name, mail, country code, phone, message.
            val response =  MutualUseCaseImpl().sendMessage(tieFullName.value(),tieMail.value(),tieCountryCode.value(),tiePhone.value(),tieMsg.value())
            scopeMain.launch {
                dismissLoadingDialog()
                if (response is Results.Success){
                    toasting(R.string.success)
                    // Restart from the splash screen with a fresh task
                    Intent(this@SendMessageActivity, SplashActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(this)
                    }
                }
                // This runs for every response, whether or not it succeeded, after the success
                // branch.
                controlLoadingResponse(response) }
        }
    }

    private fun validate(): Boolean {
        // Every check runs even after one fails, so all field errors show at once. Each failure
        // calls requestFocus, so focus ends on the last failing field in check order. For example,
        // with an empty name and a bad email, the email field keeps focus.
        var valid =
            ValidationLayer.validateEmpty(tilFullName, tieFullName).also { if (!it) tieFullName.requestFocus() }
        if (!ValidationLayer.validateEmpty(tilCountryCode, tieCountryCode)) {
            tieCountryCode.requestFocus()
            valid = false
        }
        if (!ValidationLayer.validatePhone(tilPhone, tiePhone)) {
            tiePhone.requestFocus()
            valid = false
        }
        if (!ValidationLayer.validateEmail(tilMail, tieMail)) {
            tieMail.requestFocus()
            valid = false
        }
        if (!ValidationLayer.validateEmpty(tilMsg, tieMsg)) {
            tieMsg.requestFocus()
            valid = false
        }
        return valid
    }
}
