/*
 * Collects a new account's full name, email and passwords, adds the phone and country passed in by
 * the launching screen, and submits them for registration. The confirm button runs the local
 * checks first and only then starts the request. The request runs on scopeIO, while the loading
 * dialog and the result handling go through scopeMain. On success the app restarts from the splash
 * screen in a fresh task.
 */
package com.fenraria.royalcats.features.register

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
import com.fenraria.royalcats.core.extentions.startActivity
import com.fenraria.royalcats.core.utilities.ValidationLayer
import com.fenraria.royalcats.features.pages.PagesActivity
import com.fenraria.royalcats.features.splash.SplashActivity
import kotlinx.android.synthetic.main.activity_register.*
import kotlinx.coroutines.launch

class RegisterActivity : BaseActivity() {

    var phone: String? = ""
    /**
     * Assigned in onCreate from the "COUNTRY" extra. Reading it earlier throws.
     */
    lateinit var selectedCountry: CountryModel

    override fun layoutResource(): Int = R.layout.activity_register

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.create_account))
        attachContextToLoadingDialog(this)
        phone = intent.getStringExtra("Phone")
        selectedCountry = intent.getParcelableExtra("COUNTRY")
        clickers()
    }

    private fun clickers() {
        tvTerms.setOnClickListener {
            // Only "my_type" = 1 is passed.
            startActivity<PagesActivity>("my_type" to 1)
        }
        // A registration request starts only when every check in validate passes.
        btnConfirm.setOnClickListener {
            if (validate())
                performRegister()
        }
    }

    private fun performRegister() {
        scopeIO.launch {
            // Showing the dialog is launched on scopeMain without waiting, so the register call
            // below proceeds on scopeIO at once.
            scopeMain.launch {
                showLoadingDialog()
            }
            // Argument order is country code, name, mail, password, repeated password, phone, then
            // country id.
            val registerResponse =
                AuthorizeUseCaseImpl()
                .register(
                    selectedCountry.countryCode,
                    tieFullName.value(),
                    tieMail.value(),
                    tiePassword.value(),
                    tieRePassword.value(),
                    phone!!,
                    selectedCountry.id
                )
            scopeMain.launch {
                dismissLoadingDialog()
                if (registerResponse is Results.Success){
                    startActivity(
                        Intent(this@RegisterActivity, SplashActivity::class.java).apply {
                            // Clearing the task removes this screen from the back stack, so Back
                            // cannot return to registration.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                    )
                }
                // This runs for success and failure alike, after the dialog is dismissed.
                controlLoadingResponse(registerResponse)
            }
        }
    }

    /**
     * All checks run even after one fails, and each failing check requests focus in turn, so the
     * last failure keeps it. For example, with an empty name and a short password, focus ends on
     * the password field.
     */
    private fun validate(): Boolean {
        var isValid = true
        if (!ValidationLayer.validateEmpty(tilFullName, tieFullName)) {
            tilFullName.requestFocus()
            isValid = false
        }
        if (!ValidationLayer.validateLength(tilPassword,tiePassword)){
            tiePassword.requestFocus()
            isValid = false
        }
        if (!ValidationLayer.validateMatch(tieRePassword,tiePassword,tilRePassword)){
            tilRePassword.requestFocus()
            isValid = false
        }
        // An unchecked terms box only shows a toast, but it still blocks registration.
        if (!cbTerms.isChecked){
            toasting(R.string.terms_condition_line_please)
            isValid = false
        }
        return isValid
    }

}
