/*
 * Walks the sign-in flows through the real screens: login, registration and password reset by SMS
 * code, resend, phone change, logout, form checks and server refusals. Flows chain the helpers in
 * a fixed order. A screen opens SendSms, sendSms picks the country and sends the phone,
 * confirmCode types the last code the shop server issued for that phone, and next follows each
 * started screen. Where a test needs one middle screen alone, screen launches it with the from
 * page, phone and country extras the earlier screen would pass. Stored state is checked through
 * the domain use cases and the start route.
 */
package com.fenraria.royalcats.auth

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.gateways.preferencesGateways.preferencesGateway
import com.fenraria.domain.useCases.authorize.AuthorizeUseCaseImpl
import com.fenraria.domain.useCases.mutual.MutualUseCaseImpl
import com.fenraria.entities.CountryModel
import com.fenraria.entities.UserModel
import com.fenraria.entities.enums.EStartRoute
import com.fenraria.royalcats.AppTest
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.presentationEnums.NavPhonePage
import com.fenraria.royalcats.features.account.AccountActivity
import com.fenraria.royalcats.features.confirmPhone.ConfirmPhoneActivity
import com.fenraria.royalcats.features.home.HomeActivity
import com.fenraria.royalcats.features.login.LoginActivity
import com.fenraria.royalcats.features.register.RegisterActivity
import com.fenraria.royalcats.features.resetPassword.ResetPasswordActivity
import com.fenraria.royalcats.features.sendSms.SendSmsActivity
import com.fenraria.royalcats.features.splash.SplashActivity
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Jobs 2–7: log in, register, forgotten password, resend code, change phone, log out. */
class AuthTest : AppTest() {
    /**
     * These are getters, not values, so each read builds a fresh use case and route reflects what
     * is stored at that moment.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val auth get() = AuthorizeUseCaseImpl()
    private val route get() = MutualUseCaseImpl().getStartRoute()

    /** A new install's start: Splash, then the login screen it opens. */
    private fun loginScreen() = next(launch(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)))
        .also { assertTrue(it is LoginActivity) }

    /**
     * Opens one step of a phone flow without walking the earlier ones. from is put as a
     * Parcelable, as the flows pass it.
     */
    private fun <T : Activity> screen(type: Class<T>, from: NavPhonePage, phone: String = "500000000") =
        launch(type, Intent(app, type).putExtra("from", from as Parcelable).putExtra("Phone", phone)
            .putExtra("COUNTRY", CountryModel(1, "Saudi Arabia", "+966", 1)))

    /** Picks the first country (+966) in the picker the country field opens. */
    private fun Activity.pickCountry() {
        click(R.id.tieCountryCode)
        var rows: RecyclerView? = null
        waitUntil {
            // Only a dialog that is still showing counts, so an older, dismissed picker is not
            // used.
            rows = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(R.id.rvSingleSelect)
            // The list is measured and laid out by hand on a 1000 by 1000 area so that it binds
            // rows; the wait ends once at least one row exists.
            rows?.run { measure(0, 0); layout(0, 0, 1000, 1000); childCount > 0 } == true
        }
        rows!!.getChildAt(0).performClick()
    }

    /** Sends the code to [phone] from a SendSms screen; returns the ConfirmPhone screen. */
    private fun Activity.sendSms(phone: String): Activity {
        pickCountry()
        type(R.id.tiePhone, phone)
        click(R.id.btnConfirm)
        // Fails the test at once if the code step did not open.
        return next(this).also { assertTrue(it is ConfirmPhoneActivity) }
    }

    /** Types the code the stand-in sent to [phone]; returns the screen that opens. */
    private fun Activity.confirmCode(phone: String): Activity {
        // lastCode gives the code the server issued for this phone, so the real code is typed.
        type(R.id.tieCode, shop.lastCode("+966", phone))
        click(R.id.btnConfirm)
        return next(this)
    }

    /** Picks an option of the Account screen's "more" menu. */
    private fun AccountActivity.menuOption(title: Int) {
        // The options fragment's view appears only after the looper runs, hence the wait inside
        // the search.
        shadowOf(this).clickMenuItem(R.id.action_more)
        var option: View? = null
        waitUntil { option = supportFragmentManager.findFragmentByTag("options")?.view?.find(getString(title)); option != null }
        option!!.performClick()
    }

    /**
     * Searches depth-first by exact text and returns the first match in child order, or null.
     */
    private fun View.find(text: String): View? = if (this is TextView && this.text.toString() == text) this
    else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(text) } }

    private fun toastAfter(action: () -> Unit): String {
        // Counting toasts, instead of checking for any toast, keeps an earlier toast from the same
        // test from ending the wait.
        val shown = ShadowToast.shownToastCount()
        action()
        waitUntil { ShadowToast.shownToastCount() > shown }
        return ShadowToast.getTextOfLatestToast()
    }

    private fun Activity.error(id: Int) = findViewById<TextInputLayout>(id).error?.toString()

    /**
     * Logs in through the domain; true only for Success.
     */
    private fun logsIn(phone: String, password: String) =
        runBlocking { auth.login("+966", phone, password, 1) is Results.Success }

    @Test
    fun logInOpensHome() {
        val login = loginScreen()
        login.pickCountry()
        assertEquals("+966", login.text(R.id.tieCountryCode))
        login.type(R.id.tiePhone, "500000000")
        login.type(R.id.tiePassword, "secret1")
        login.click(R.id.btnLogin)
        assertTrue(next(login) is HomeActivity)
        // The logged-in user is stored, and later starts go straight to home.
        assertEquals("500000000", auth.getUserData()!!.phone)
        assertEquals(EStartRoute.HOME_ROUTE, route)
    }

    @Test
    fun loginLinksOpenRegisterAndForgottenPasswordAndAVisitorSkipsToHome() {
        val login = loginScreen()
        login.click(R.id.tvRegister)
        // Both links lead to a screen whose tvInfo text names the flow.
        assertEquals(app.getString(R.string.register_info), next(login).text(R.id.tvInfo))
        login.click(R.id.tvForgetPassword)
        assertEquals(app.getString(R.string.forget_password_info), next(login).text(R.id.tvInfo))
        // All three links are clicked on the same login screen. next takes each started intent, so
        // each check sees the screen its own click started.
        login.click(R.id.tvSkip)
        assertTrue(next(login) is HomeActivity)
        assertTrue(auth.isVisitor())
        assertEquals(EStartRoute.HOME_ROUTE, route)
    }

    @Test
    fun registerCreatesTheAccountAndStartsLoggedIn() {
        val login = loginScreen()
        login.click(R.id.tvRegister)
        // Register flow: SendSms, then ConfirmPhone, then Register, all with the same phone.
        val register = next(login).sendSms("511000001").confirmCode("511000001")
        assertTrue(register is RegisterActivity)
        register.type(R.id.tieFullName, "New Cat")
        register.type(R.id.tiePassword, "kitty1")
        register.type(R.id.tieRePassword, "kitty1")
        // The terms box is ticked; unticked, the form shows the terms toast instead.
        register.findViewById<CheckBox>(R.id.cbTerms).isChecked = true
        register.click(R.id.btnConfirm)
        // A successful register restarts at the splash, which routes to home because the user is
        // now stored.
        val splash = next(register)
        assertTrue(splash is SplashActivity)
        assertTrue(next(splash) is HomeActivity)
        assertEquals("New Cat", auth.getUserData()!!.name)
        assertEquals(EStartRoute.HOME_ROUTE, route)
        // The account exists on the server: a fresh domain login with the new password succeeds.
        assertTrue(logsIn("511000001", "kitty1"))
    }

    @Test
    fun forgottenPasswordIsResetAndLogsIn() {
        // newUser leaves the account logged in, so it is cleared to start the way a new install
        // would.
        newUser("511000002", password = "first1")
        auth.clearUser()
        val login = loginScreen()
        login.click(R.id.tvForgetPassword)
        val reset = next(login).sendSms("511000002").confirmCode("511000002")
        assertTrue(reset is ResetPasswordActivity)
        reset.type(R.id.tiePassword, "newer1")
        reset.type(R.id.tieRePassword, "newer1")
        reset.click(R.id.btnReset)
        // After the reset the app restarts at the splash, which opens login because no user is
        // stored.
        val again = next(next(reset).also { assertTrue(it is SplashActivity) })
        assertTrue(again is LoginActivity)
        again.pickCountry()
        again.type(R.id.tiePhone, "511000002")
        again.type(R.id.tiePassword, "newer1")
        again.click(R.id.btnLogin)
        assertTrue(next(again) is HomeActivity)
    }

    @Test
    fun aPickedCountryOutlivesTheScreensRecreation() {
        // buildActivity is kept instead of launch so that the screen can be recreated.
        val sms = Robolectric.buildActivity(SendSmsActivity::class.java,
            Intent(app, SendSmsActivity::class.java).putExtra("from", NavPhonePage.REGISTER as Parcelable)).setup()
        sms.get().pickCountry()
        // Recreating the screen, as on rotation, must keep the picked country: the field still
        // shows +966 and the send goes through.
        sms.recreate()
        assertEquals("+966", sms.get().text(R.id.tieCountryCode))
        sms.get().type(R.id.tiePhone, "511000009")
        sms.get().click(R.id.btnConfirm)
        assertTrue(next(sms.get()) is ConfirmPhoneActivity)

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup()
        login.get().pickCountry()
        // Login is recreated after the pick too. The login succeeds only if the country survived,
        // since an empty country code is refused as required.
        login.recreate()
        login.get().type(R.id.tiePhone, "500000000")
        login.get().type(R.id.tiePassword, "secret1")
        login.get().click(R.id.btnLogin)
        assertTrue(next(login.get()) is HomeActivity)
    }

    @Test
    fun resendSendsANewCodeInEveryFlow() {
        // The reset flow needs an existing phone, and CHANGE_PHONE needs a stored user, which
        // newUser leaves logged in. Register and change phone use unregistered numbers.
        newUser("511000003", password = "first1")
        // Each triple holds the flow, the phone, and the screen expected after the code.
        for ((from, phone, then) in listOf(
            Triple(NavPhonePage.REGISTER, "511000004", RegisterActivity::class.java),
            Triple(NavPhonePage.FORGET_PASSWORD, "511000003", ResetPasswordActivity::class.java),
            Triple(NavPhonePage.CHANGE_PHONE, "511000005", SplashActivity::class.java)
        )) {
            val confirm = launch(SendSmsActivity::class.java, Intent(app, SendSmsActivity::class.java)
                .putExtra("from", from as Parcelable)).sendSms(phone)
            val resend = confirm.findViewById<View>(R.id.tvResendCode)
            // The resend link starts hidden. Idling the main looper for 61 seconds must bring it
            // back.
            assertEquals(View.INVISIBLE, resend.visibility)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
            assertEquals(View.VISIBLE, resend.visibility)
            // Resending shows the confirmation toast and hides the link again.
            assertEquals("A code was sent to your phone", toastAfter { confirm.click(R.id.tvResendCode) })
            assertEquals(View.INVISIBLE, resend.visibility)
            // The newly issued code still confirms, and each flow ends on its own screen.
            assertEquals(then, confirm.confirmCode(phone).javaClass)
        }
    }

    @Test
    fun changePhoneFromTheAccountMenu() {
        newUser("511000006", password = "first1")
        val account = launch(AccountActivity::class.java)
        // The account screen shows the member's menu because newUser left this account as the
        // stored user.
        account.menuOption(R.string.change_phone)
        val sms = next(account)
        assertEquals(app.getString(R.string.change_phone_info), sms.text(R.id.tvInfo))
        val splash = sms.sendSms("511000007").confirmCode("511000007")
        assertTrue(splash is SplashActivity)
        assertTrue(next(splash) is HomeActivity)
        // The server moved the account to the new phone: the password works with it and no longer
        // with the old one.
        assertTrue(logsIn("511000007", "first1"))
        assertFalse(logsIn("511000006", "first1"))
    }

    @Test
    fun logOutFromTheAccountMenu() {
        newUser("511000008", password = "first1")
        val account = launch(AccountActivity::class.java)
        account.menuOption(R.string.logout)
        // The logout option first asks in an AlertDialog, and its positive button confirms.
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Logout leads through one screen to login; the user is cleared and the start route is set
        // back to login.
        assertTrue(next(next(account)) is LoginActivity)
        assertNull(auth.getUserData())
        assertEquals(EStartRoute.LOGIN_ROUTE, route)
    }

    /**
     * Each screen is launched on its own. Submitting bad input must set errors on its
     * TextInputLayouts and start nothing.
     */
    @Test
    fun formsRefuseEmptyFieldsShortAndDifferingPasswordsAndUntickedTerms() {
        val required = app.getString(R.string.required_field)
        val short = app.getString(R.string.validae_lengh)
        val differ = app.getString(R.string.validae_dismatch)
        val login = launch(LoginActivity::class.java)
        login.type(R.id.tiePassword, "abcd")
        login.click(R.id.btnLogin)
        // abcd has four characters and gets the length error; the empty country code and phone get
        // the required error.
        assertEquals(listOf(required, required, short), listOf(R.id.tilCountryCode, R.id.tilPhone, R.id.tilPassword).map { login.error(it) })
        val sms = screen(SendSmsActivity::class.java, NavPhonePage.REGISTER)
        sms.click(R.id.btnConfirm)
        assertEquals(listOf(required, required), listOf(R.id.tilCountryCode, R.id.tilPhone).map { sms.error(it) })
        val confirm = screen(ConfirmPhoneActivity::class.java, NavPhonePage.REGISTER)
        confirm.click(R.id.btnConfirm)
        assertEquals(required, confirm.error(R.id.tilCode))
        val register = screen(RegisterActivity::class.java, NavPhonePage.REGISTER)
        register.type(R.id.tiePassword, "abcd")
        register.type(R.id.tieRePassword, "abcde")
        // With the terms unticked the click shows the terms toast, and the field errors are set by
        // the same click.
        assertEquals(app.getString(R.string.terms_condition_line_please), toastAfter { register.click(R.id.btnConfirm) })
        assertEquals(listOf(required, short, differ), listOf(R.id.tilFullName, R.id.tilPassword, R.id.tilRePassword).map { register.error(it) })
        val reset = screen(ResetPasswordActivity::class.java, NavPhonePage.FORGET_PASSWORD)
        reset.type(R.id.tiePassword, "abcde")
        reset.type(R.id.tieRePassword, "abcdf")
        reset.click(R.id.btnReset)
        // abcde, five characters, passes the length check, so only the mismatch error shows.
        assertEquals(listOf(null, differ), listOf(R.id.tilPassword, R.id.tilRePassword).map { reset.error(it) })
        assertNull(shadowOf(reset).nextStartedActivity)
    }

    @Test
    fun wrongPasswordAndWrongCodeShowTheServersMessage() {
        val login = launch(LoginActivity::class.java)
        login.pickCountry()
        login.type(R.id.tiePhone, "500000000")
        login.type(R.id.tiePassword, "wrong1")
        // A wrong password shows the server's message as a toast and starts nothing.
        assertEquals("The phone number or the password is not correct", toastAfter { login.click(R.id.btnLogin) })
        for (from in listOf(NavPhonePage.REGISTER, NavPhonePage.FORGET_PASSWORD)) {
            val confirm = screen(ConfirmPhoneActivity::class.java, from)
            // The code 0000 is refused with the server's message in both the register and the
            // reset flow.
            confirm.type(R.id.tieCode, "0000")
            assertEquals("The code is not correct", toastAfter { confirm.click(R.id.btnConfirm) })
        }
        assertNull(auth.getUserData())
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun anUnauthorizedAnswerSendsTheAppBackToSplash() {
        // Stores a logged-in user whose requests the server answers as unauthorized.
        preferencesGateway.setUserData(UserModel(1, "+966", "500000000", "Cat", "", 1, "expired", "en"))
        preferencesGateway.setUserLooged(true)
        val sms = screen(SendSmsActivity::class.java, NavPhonePage.CHANGE_PHONE)
        sms.pickCountry()
        sms.type(R.id.tiePhone, "511000009")
        assertEquals(app.getString(R.string.unAuthorize), toastAfter { sms.click(R.id.btnConfirm) })
        // After the unauthorized toast the app restarts at the splash.
        assertTrue(next(sms) is SplashActivity)
    }
}
