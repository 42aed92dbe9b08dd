/*
 * Lets a user set a new password for the phone number and country handed over in the starting
 * Intent. A tap on the reset button runs validate, and only when it passes does resetPassword call
 * the authorize use case on the IO scope while a loading dialog shows on the main scope. On
 * success it shows a toast and restarts the app at the splash screen in a fresh task; every
 * result, success included, is then passed to controlLoadingResponse.
 */
package com.fenraria.royalcats.features.resetPassword

import android.content.Intent
import android.os.Bundle
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.authorize.AuthorizeUseCaseImpl
import com.fenraria.entities.CountryModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.extentions.controlLoadingResponse
import com.fenraria.royalcats.core.extentions.setToolbar
import com.fenraria.royalcats.core.extentions.toasting
import com.fenraria.royalcats.core.extentions.value
import com.fenraria.royalcats.core.utilities.ValidationLayer
import com.fenraria.royalcats.features.splash.SplashActivity
import kotlinx.android.synthetic.main.activity_reset_password.*
import kotlinx.coroutines.launch

class ResetPasswordActivity : BaseActivity() {

    //vars
    private var phone: String? = ""
    private lateinit var selectedCountry: CountryModel

    //lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.reset_password))
        attachContextToLoadingDialog(this)
        phone = intent.getStringExtra("Phone")
        // Both extras are read before clickers, so the values are in place before any click can
        // trigger resetPassword.
        selectedCountry = intent.getParcelableExtra("COUNTRY")
        clickers()
    }

    //controllers
    private fun clickers() {
        btnReset.setOnClickListener {
            if (validate())
                resetPassword()
        }
    }

    //fun
    private fun resetPassword() {
        // The use-case call runs off the main thread; each UI step is posted back through
        // scopeMain.
        scopeIO.launch {
            scopeMain.launch { showLoadingDialog() }
            val result = AuthorizeUseCaseImpl().resetPassword(
                selectedCountry.countryCode,
                phone!!,
                tiePassword.value(),
                tieRePassword.value()
            )
            scopeMain.launch {
                dismissLoadingDialog()
                if (result is Results.Success) {
                    toasting(R.string.success)
                    val intent = Intent(this@ResetPasswordActivity, SplashActivity::class.java)
                    // CLEAR_TASK with NEW_TASK empties the back stack, so pressing back cannot
                    // return to this screen.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }
                controlLoadingResponse(result)
            }
        }

    }

    //utilities
    private fun validate(): Boolean {

        // Both checks always run, so each field shows its own error; if both fail, focus ends on
        // the re-password field.
        var isValid = true
        if (!ValidationLayer.validateLength(tilPassword, tiePassword))
            isValid = false.also { tiePassword.requestFocus() }

        if (!ValidationLayer.validateMatch(tieRePassword, tiePassword, tilRePassword))
            isValid = false.also { tilRePassword.requestFocus() }

        return isValid
    }

    //init
    override fun layoutResource(): Int = R.layout.activity_reset_password
}
