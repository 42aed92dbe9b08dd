/*
 * Collects a country code and phone number, then sends one of three requests to
 * AuthorizeUseCaseImpl, depending on the NavPhonePage flow passed in the "from" extra. In onCreate
 * that flow sets the toolbar title and info text. On confirm it picks forgetPassword, checkPhone
 * or smsForChangePhone. Each request runs on scopeIO, and the loading dialog and navigation go
 * through scopeMain. On success the screen opens ConfirmPhoneActivity with the flow, the phone and
 * the picked CountryModel, which the picker callback, the requests and saved state all share.
 */
package com.fenraria.royalcats.features.sendSms

import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.authorize.AuthorizeUseCaseImpl
import com.fenraria.entities.CountryModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.extentions.controlLoadingResponse
import com.fenraria.royalcats.core.extentions.setToolbar
import com.fenraria.royalcats.core.extentions.value
import com.fenraria.royalcats.core.extentions.startActivity
import com.fenraria.royalcats.core.presentationEnums.NavPhonePage
import com.fenraria.royalcats.core.process.Processing
import com.fenraria.royalcats.core.utilities.ValidationLayer
import com.fenraria.royalcats.features.confirmPhone.ConfirmPhoneActivity

import kotlinx.coroutines.launch

class SendSmsActivity : BaseActivity() {
    /**
     * Set only by the country picker callback or by the saved-state restore; the request methods
     * read it, so one of those must have run first.
     */
    private lateinit var selectedCountry: CountryModel
    /**
     * Stays null until onCreate reads the extra; a missing extra makes the when below throw
     * IllegalStateException.
     */
    private var from: NavPhonePage? = null

    override fun layoutResource(): Int = R.layout.activity_send_sms

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Done before any request can call showLoadingDialog, so the dialog has a context to
        // attach to.
        attachContextToLoadingDialog(this)

        from = intent.getParcelableExtra("from")
        // A country picked before the screen was recreated comes back with the code field's text.
        savedInstanceState?.getParcelable<CountryModel>("COUNTRY")?.let { selectedCountry = it }
        // Exhaustive over the three NavPhonePage values, so each flow gets its own title and info
        // text.
        when (from ?: throw IllegalStateException("NULL ON ENUM")) {
            NavPhonePage.FORGET_PASSWORD -> {
                setToolbar(getString(R.string.forget_password))
                findViewById<TextView>(R.id.tvInfo).text =
                    getString(R.string.forget_password_info)
            }
            NavPhonePage.REGISTER -> {
                setToolbar(getString(R.string.phone_number))
                findViewById<TextView>(R.id.tvInfo).text =
                    getString(R.string.register_info)
            }
            NavPhonePage.CHANGE_PHONE -> {
                setToolbar(getString(R.string.change_phone))
                findViewById<TextView>(R.id.tvInfo).text =
                    getString(R.string.change_phone_info)
            }
        }
        clickers()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The isInitialized check keeps a screen with no picked country from reading the lateinit
        // property, which would throw.
        if (::selectedCountry.isInitialized) outState.putParcelable("COUNTRY", selectedCountry)
    }

    private fun clickers() {
        findViewById<TextInputEditText>(R.id.tieCountryCode).setOnClickListener {
            // Writing the picked code into the field matters for validate, because validateEmpty
            // checks this field's text, not selectedCountry.
            Processing.selectingCountry(this) {
                selectedCountry = it
                findViewById<TextInputEditText>(R.id.tieCountryCode)
                    .setText(selectedCountry.countryCode)
            }
        }

        findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            if (validate()) {
                // The same flow that chose the title in onCreate chooses the request here.
                when (from ?: throw IllegalStateException("NULL ON ENUM")) {
                    NavPhonePage.FORGET_PASSWORD -> {
                        processForgetPassword()
                    }
                    NavPhonePage.REGISTER -> {
                        processRegister()
                    }
                    NavPhonePage.CHANGE_PHONE -> {
                        processChangePhone()
                    }
                }
            }
        }
    }

    private fun processChangePhone() {
        // The use case call runs on scopeIO, so every dialog and navigation step is posted through
        // scopeMain.
        scopeIO.launch {
            scopeMain.launch {
                showLoadingDialog()
            }

            val res = AuthorizeUseCaseImpl().smsForChangePhone(
                selectedCountry.countryCode,
                findViewById<TextInputEditText>(R.id.tiePhone).value()
            )

            scopeMain.launch {
                dismissLoadingDialog()

                // Only a Results.Success opens the confirm screen; any other result stays here.
                if (res is Results.Success) {
                    startActivity<ConfirmPhoneActivity>(
                        "from" to from,
                        "Phone" to findViewById<TextInputEditText>(R.id.tiePhone).value(),
                        "COUNTRY" to selectedCountry
                    )
                }

                // Runs for every result, including success after navigation has started.
                controlLoadingResponse(res)
            }
        }
    }

    private fun processForgetPassword() {
        scopeIO.launch {
            scopeMain.launch {
                showLoadingDialog()
            }

            val res = AuthorizeUseCaseImpl().forgetPassword(
                selectedCountry.countryCode,
                findViewById<TextInputEditText>(R.id.tiePhone).value()
            )

            scopeMain.launch {
                dismissLoadingDialog()

                if (res is Results.Success) {
                    startActivity<ConfirmPhoneActivity>(
                        "from" to from,
                        "Phone" to findViewById<TextInputEditText>(R.id.tiePhone).value(),
                        "COUNTRY" to selectedCountry
                    )
                }

                controlLoadingResponse(res)
            }
        }
    }

    /**
     * Both checks always run, so both fields can show their errors at once. Because the phone
     * check runs last, its focus request wins. For example, with both fields empty the result is
     * false and the phone field ends up focused.
     */
    private fun validate(): Boolean {

        var isValid = true

        if (!ValidationLayer.validateEmpty(
                findViewById<TextInputLayout>(R.id.tilCountryCode),
                findViewById<TextInputEditText>(R.id.tieCountryCode)
            )
        ) {
            findViewById<TextInputEditText>(R.id.tieCountryCode).requestFocus()
            isValid = false
        }

        if (!ValidationLayer.validatePhone(
                findViewById<TextInputLayout>(R.id.tilPhone),
                findViewById<TextInputEditText>(R.id.tiePhone)
            )
        ) {
            findViewById<TextInputEditText>(R.id.tiePhone).requestFocus()
            isValid = false
        }
        return isValid
    }

    private fun processRegister() {
        scopeIO.launch {
            scopeMain.launch {
                showLoadingDialog()
            }
            // In the register flow checkPhone is called, not an SMS method, but success still goes
            // on to ConfirmPhoneActivity with the same three extras.
            val res = AuthorizeUseCaseImpl().checkPhone(
                selectedCountry.countryCode,
                findViewById<TextInputEditText>(R.id.tiePhone).value()
            )

            scopeMain.launch {
                dismissLoadingDialog()

                if (res is Results.Success) {
                    startActivity<ConfirmPhoneActivity>(
                        "from" to from,
                        "Phone" to findViewById<TextInputEditText>(R.id.tiePhone).value(),
                        "COUNTRY" to selectedCountry
                    )
                }

                // As in the other two flows, the response is handed over after the dialog is
                // dismissed.
                controlLoadingResponse(res)
            }
        }
    }
}
