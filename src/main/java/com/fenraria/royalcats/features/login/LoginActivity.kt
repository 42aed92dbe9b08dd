/*
 * Runs the phone-and-password login screen. A tap on the country field opens a picker, and the
 * picked model is kept in selectedCountry and saved across recreation. The login button validates
 * every field first. Then the login use case is called inside scopeIO, and the block switches to
 * scopeMain for the loading dialog and the outcome. Skipping marks the user as a visitor and goes
 * straight to home with the task cleared, so the skip path makes no request.
 */
package com.fenraria.royalcats.features.login

import android.content.Intent
import android.os.Bundle
import com.google.firebase.messaging.FirebaseMessaging
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.authorize.AuthorizeUseCaseImpl
import com.fenraria.entities.CountryModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.extentions.controlLoadingResponse
import com.fenraria.royalcats.core.extentions.startActivity
import com.fenraria.royalcats.core.extentions.value
import com.fenraria.royalcats.core.presentationEnums.ExtraConst
import com.fenraria.royalcats.core.presentationEnums.NavPhonePage
import com.fenraria.royalcats.core.process.Processing
import com.fenraria.royalcats.core.utilities.ValidationLayer
import com.fenraria.royalcats.features.home.HomeActivity
import com.fenraria.royalcats.features.sendSms.SendSmsActivity
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.coroutines.launch

class LoginActivity : BaseActivity() {

    private var selectedCountry: CountryModel? = null

    override fun layoutResource(): Int = R.layout.activity_login

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachContextToLoadingDialog(this)
        // Login and register send the stored token, so it is stored before either can start.
        AuthorizeUseCaseImpl().saveFireBaseToken(FirebaseMessaging.getInstance().token)
        // A country picked before the screen was recreated comes back with the code field's text.
        selectedCountry = savedInstanceState?.getParcelable("COUNTRY")
        clickers()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("COUNTRY", selectedCountry)
    }

    private fun clickers() {
        tieCountryCode.setOnClickListener {
            // The code field shows only the text, which validate checks for emptiness. The model
            // itself is kept because the request needs both its countryCode and its id.
            Processing.selectingCountry(this) {
                selectedCountry = it
                tieCountryCode.setText(it.countryCode)
            }
        }
        btnLogin.setOnClickListener {
            if (validate()) login()
        }
        tvSkip.setOnClickListener {
            AuthorizeUseCaseImpl().setUserAsVisitor()
            goToHome()
        }
        tvRegister.setOnClickListener {
            // Register and forgotten password open the same SendSmsActivity. The NavPhonePage
            // value under EXTRA_FROM is the only thing that tells the two flows apart.
            startActivity<SendSmsActivity>(ExtraConst.EXTRA_FROM to NavPhonePage.REGISTER)
        }
        tvForgetPassword.setOnClickListener {
            startActivity<SendSmsActivity>(ExtraConst.EXTRA_FROM to NavPhonePage.FORGET_PASSWORD)
        }
    }

    private fun login() {
        // With no country model held, login returns without a request, a dialog or a message, even
        // when validate passed.
        val country = selectedCountry ?: return
        scopeIO.launch {
            // UI calls are posted through scopeMain, because this block runs in scopeIO.
            scopeMain.launch { showLoadingDialog() }
            val result = AuthorizeUseCaseImpl().login(
                country.countryCode,
                tiePhone.value(),
                tiePassword.value(),
                country.id
            )
            scopeMain.launch {
                dismissLoadingDialog()
                // Home opens only on Success, but controlLoadingResponse receives the result on
                // every outcome.
                if (result is Results.Success) goToHome()
                controlLoadingResponse(result)
            }
        }
    }

    private fun goToHome() {
        startActivity(Intent(this, HomeActivity::class.java).apply {
            // Clearing the task keeps Back from returning to the login form.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        })
    }

    private fun validate(): Boolean {
        // Every check runs so each field shows its own error.
        var isValid = ValidationLayer.validateEmpty(tilCountryCode, tieCountryCode)
        if (!ValidationLayer.validatePhone(tilPhone, tiePhone)) isValid = false
        if (!ValidationLayer.validateLength(tilPassword, tiePassword)) isValid = false
        return isValid
    }
}
