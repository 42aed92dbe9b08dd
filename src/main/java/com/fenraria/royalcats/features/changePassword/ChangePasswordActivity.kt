/*
 * Lets the user change their password. Pressing OK runs validate, and changePassword is called
 * only when every field passes, sending the current, new and repeated password through
 * ProductsUseCaseImpl. The request runs in scopeIO, while the loading dialog, toast and navigation
 * are posted to scopeMain. On success the screen closes after a toast, and every response then
 * goes through controlLoadingResponse.
 */
package com.fenraria.royalcats.features.changePassword

import android.os.Bundle
import android.widget.Button

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.products.ProductsUseCaseImpl
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.extentions.controlLoadingResponse
import com.fenraria.royalcats.core.extentions.setToolbar
import com.fenraria.royalcats.core.extentions.toasting
import com.fenraria.royalcats.core.extentions.value
import com.fenraria.royalcats.core.utilities.ValidationLayer

import kotlinx.coroutines.launch

class ChangePasswordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before any button can be pressed, so showLoadingDialog has a context to use.
        attachContextToLoadingDialog(this@ChangePasswordActivity)

        setToolbar(getString(R.string.change_password))
        clickers()

    }


    private fun clickers() {
        findViewById<Button>(R.id.btnOK).setOnClickListener {
            if (validate())
                changePassword()
        }
    }

    private fun changePassword() {
        // The network call runs on scopeIO, and each UI step is wrapped in scopeMain.launch so it
        // runs on the main scope.
        scopeIO.launch {
            scopeMain.launch {
                showLoadingDialog()
            }
            val response = ProductsUseCaseImpl().changePassword(findViewById<TextInputEditText>(R.id.tieCurrentPassword).value(),
                    findViewById<TextInputEditText>(R.id.tiePassword).value(),findViewById<TextInputEditText>(R.id.tieRePassword).value())
            scopeMain.launch {
                dismissLoadingDialog()
                // On success a toast is shown and the screen closes. controlLoadingResponse still
                // runs for every response, successful or not.
                if (response is Results.Success) {
                    toasting(R.string.success)
                   onBackPressed()
                }
                controlLoadingResponse(response)
            }
        }
    }


    private fun validate(): Boolean {
        // All three checks run instead of stopping at the first failure, so each bad field shows
        // its error. Each failure requests focus, so the last failing field keeps it: if the
        // current password and the match check both fail, focus ends on tilRePassword.
        var valid = true
        if (!ValidationLayer.validateLength(findViewById<TextInputLayout>(R.id.tilCurrentPassword), findViewById(R.id.tieCurrentPassword))) {
            findViewById<TextInputEditText>(R.id.tieCurrentPassword).requestFocus()
            valid = false
        }
        if (!ValidationLayer.validateLength(findViewById<TextInputLayout>(R.id.tilPassword), findViewById(R.id.tiePassword))) {
            findViewById<TextInputEditText>(R.id.tiePassword).requestFocus()
            valid = false
        }
        // Compares the repeated entry with the new password, not with the current one.
        if (!ValidationLayer.validateMatch(findViewById<TextInputEditText>(R.id.tieRePassword), findViewById(R.id.tiePassword),findViewById<TextInputLayout>(R.id.tilRePassword))) {
            findViewById<TextInputLayout>(R.id.tilRePassword).requestFocus()
            valid = false
        }

        return valid
    }

    /**
     * The findViewById calls in this class expect this layout to hold btnOK and the three password
     * fields with their layouts.
     */
    override fun layoutResource(): Int {
        return R.layout.activity_change_password
    }
}
