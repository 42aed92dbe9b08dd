/*
 * Verifies an SMS code for a phone number, then moves to the next screen according to the flow
 * that opened it: registration, forgotten password or phone change. onCreate reads the flow, phone
 * and country from intent extras, wires the two buttons and starts the resend countdown. Each
 * network action runs in scopeIO with a new AuthorizeUseCaseImpl and posts its UI work to
 * scopeMain. There it dismisses the loading dialog, navigates on Results.Success and hands every
 * response to controlLoadingResponse. The extras must already be set when a button is pressed,
 * because every request reads selectedCountry and force-unwraps phone.
 */
package com.fenraria.royalcats.features.confirmPhone

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.authorize.AuthorizeUseCaseImpl
import com.fenraria.entities.CountryModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.extentions.controlLoadingResponse
import com.fenraria.royalcats.core.extentions.invisible
import com.fenraria.royalcats.core.extentions.setToolbar
import com.fenraria.royalcats.core.extentions.toasting
import com.fenraria.royalcats.core.extentions.value
import com.fenraria.royalcats.core.extentions.visible
import com.fenraria.royalcats.core.presentationEnums.NavPhonePage
import com.fenraria.royalcats.core.utilities.ValidationLayer
import com.fenraria.royalcats.features.register.RegisterActivity
import com.fenraria.royalcats.features.resetPassword.ResetPasswordActivity
import com.fenraria.royalcats.features.splash.SplashActivity
import douglasspgyn.com.github.circularcountdown.listener.CircularListener
import kotlinx.android.synthetic.main.activity_confirm_phone.*
import kotlinx.coroutines.launch

class ConfirmPhoneActivity : BaseActivity(){

    /**
     * Set from the "COUNTRY" extra in onCreate, and every request reads its countryCode, so
     * reading it before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var selectedCountry: CountryModel
    /**
     * The empty default is overwritten by the "Phone" extra, which can be null; the request
     * methods use phone!!, so a missing extra throws inside the coroutine.
     */
    private var phone: String? = ""
     /**
      * Chooses which request both buttons call; null or an unlisted value makes either click throw
      * IllegalStateException.
      */
     private var from:NavPhonePage?=null

    // Activity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.confirm_phone))
        attachContextToLoadingDialog(this)

        // The keys are case-sensitive, and "COUNTRY" and "Phone" are the same keys this screen
        // uses when it forwards data to the next activity.
        from=intent.getParcelableExtra("from")
        phone = intent.getStringExtra("Phone")
        selectedCountry = intent.getParcelableExtra("COUNTRY")

        clickers()
        initCounter()
    }

    // Initial View
     fun initCounter() {
        viewResend.visible()
        tvResendCode.invisible()
        circularCountdown.create(0, 60, 0)
            .listener(object : CircularListener {
                override fun onTick(progress: Int) {
                }

                override fun onFinish(newCycle: Boolean, cycleCount: Int) {
                    // Finish
                    viewResend.invisible()
                    tvResendCode.visible()
                }
            })
            .start()
    }

    // Initial Clickers
    private fun clickers() {
        tvResendCode.setOnClickListener {
            // CHANGE_PHONE and REGISTER share one resend request; only FORGET_PASSWORD uses the
            // separate endpoint.
            when(from){
                NavPhonePage.CHANGE_PHONE -> resendSms()
                NavPhonePage.REGISTER -> resendSms()
                NavPhonePage.FORGET_PASSWORD ->resendSmsForForgetPassword()
                else -> throw IllegalStateException("From where is Not defined")
            }
        }
        btnConfirm.setOnClickListener {
            // Nothing is sent unless ValidationLayer accepts the code field; otherwise focus moves
            // to the code input.
            if (validate()){
                when(from){
                    NavPhonePage.CHANGE_PHONE -> changePhone()
                    NavPhonePage.REGISTER -> confirmCodeForRegister()
                    NavPhonePage.FORGET_PASSWORD -> confirmCodeForForgetPassword()
                    else -> throw IllegalStateException("From where is Not defined")
                }
            }
        }
    }

    // Validation
    private fun validate(): Boolean {
        if (!ValidationLayer.validateEmpty(tilCode, tieCode)) {
            tieCode.requestFocus()
            return false
        }
        return true
    }


    //used when register flow
    private fun confirmCodeForRegister() {

        // The code is read on the main thread before launching, so the IO coroutine never touches
        // the view.
        val code = tieCode.value()

        scopeIO.launch {
            // Dialog changes are launched on scopeMain rather than run directly in the scopeIO
            // coroutine.
            scopeMain.launch { showLoadingDialog() }

            val authorizeUseCase = AuthorizeUseCaseImpl()
            val response =
                authorizeUseCase.confirmCode(selectedCountry.countryCode, phone!!, code)
            scopeMain.launch {
                dismissLoadingDialog()
                // On success RegisterActivity opens with the same country and phone, and this
                // screen stays on the back stack; controlLoadingResponse still receives the
                // response whether it succeeded or not.
                if (response is Results.Success) {
                    this@ConfirmPhoneActivity.startActivity(
                        Intent(this@ConfirmPhoneActivity, RegisterActivity::class.java).apply {
                            Log.e("STARTAC", " COUNTRY  $selectedCountry" )
                            putExtra("COUNTRY" , selectedCountry)
                            Log.e("STARTAC", " Phone  $phone" )
                            putExtra("Phone" , phone)
                        })
                }
                controlLoadingResponse(response)
            }
        }

    }

    //use when forget password flow
    private fun confirmCodeForForgetPassword() {

        val code = tieCode.value()

        scopeIO.launch {
            scopeMain.launch { showLoadingDialog() }

            // Exceptions from the use case are printed and reported, so the activity does not crash.
            try {
                val authorizeUseCase = AuthorizeUseCaseImpl()
                val response =
                    authorizeUseCase.confirmCodeForForgetPassword(
                        selectedCountry.countryCode,
                        phone!!,
                        code
                    )
                scopeMain.launch {
                    dismissLoadingDialog()
                    if (response is Results.Success) {
                        this@ConfirmPhoneActivity.startActivity(
                            Intent(this@ConfirmPhoneActivity, ResetPasswordActivity::class.java).apply {
                                // NEW_TASK together with CLEAR_TASK clears the existing task, so
                                // Back cannot return to this code screen from the reset screen.
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                putExtra("COUNTRY", selectedCountry)
                                putExtra("Phone", phone)
                            })
                    }
                    controlLoadingResponse(response)
                }
            } catch (error: Exception) {
                // On an exception no response exists, so controlLoadingResponse is skipped; the
                // dialog is dismissed and a generic error toast is shown instead.
                error.printStackTrace()
                scopeMain.launch {
                    dismissLoadingDialog()
                    toasting(R.string.there_error)
                }
            }
        }

    }

    //used when register or change phone flow
    private fun resendSms() {
        scopeIO.launch {
            scopeMain.launch { showLoadingDialog() }

            val authorizeUseCase = AuthorizeUseCaseImpl()
            val response =
                authorizeUseCase.resendConfirmationCode(selectedCountry.countryCode, phone!!)
            scopeMain.launch {
                dismissLoadingDialog()
                if (response is Results.Success) {
                    // A successful resend restarts the countdown and hides the resend link again;
                    // on failure the link stays visible so the user can retry.
                    initCounter()
                }
                controlLoadingResponse(response)
            }
        }
    }

    //use when forget password flow
    private fun resendSmsForForgetPassword() {
        scopeIO.launch {
            scopeMain.launch { showLoadingDialog() }

            val authorizeUseCase = AuthorizeUseCaseImpl()
            val response =
                authorizeUseCase.resendConfirmationCodeForForgetPassword(selectedCountry.countryCode, phone!!)
            scopeMain.launch {
                dismissLoadingDialog()
                if (response is Results.Success) {
                    initCounter()
                }
                controlLoadingResponse(response)
            }
        }
    }


    private fun changePhone() {

        val code = tieCode.value()

        scopeIO.launch {
            scopeMain.launch { showLoadingDialog() }

            val authorizeUseCase = AuthorizeUseCaseImpl()
            val response =
                authorizeUseCase.changePhone(selectedCountry.countryCode, phone!! , code)
            scopeMain.launch {
                dismissLoadingDialog()
                // A successful change starts SplashActivity with no extras in a cleared task,
                // which drops this flow from the back stack.
                if (response is Results.Success) this@ConfirmPhoneActivity.startActivity(
                    Intent(this@ConfirmPhoneActivity, SplashActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    })
                controlLoadingResponse(response)
            }
        }

    }

    /**
     * Supplies the layout that holds the views referenced through the synthetic imports, such as
     * tieCode and circularCountdown.
     */
    override fun layoutResource(): Int {
        return R.layout.activity_confirm_phone
    }
}
