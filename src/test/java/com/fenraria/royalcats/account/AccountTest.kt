/*
 * Drives the account screen and the screens opened by its rows and its "more" menu. Each test
 * starts from a member freshly registered and logged in through the domain, or from a visitor.
 * member makes the stored user, menu opens the options fragment and taps an option found by its
 * text with find, and login asks the server through the domain what it kept. Results are read back
 * from views, toasts, dialogs and started intents, or by logging in again.
 */
package com.fenraria.royalcats.account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.authorize.AuthorizeUseCaseImpl
import com.fenraria.domain.useCases.mutual.MutualUseCaseImpl
import com.fenraria.entities.UserModel
import com.fenraria.royalcats.AppTest
import com.fenraria.royalcats.R
import com.fenraria.royalcats.features.account.AccountActivity
import com.fenraria.royalcats.features.addresses.AddressListActivity
import com.fenraria.royalcats.features.changePassword.ChangePasswordActivity
import com.fenraria.royalcats.features.editProfile.EditProfileActivity
import com.fenraria.royalcats.features.home.HomeActivity
import com.fenraria.royalcats.features.login.LoginActivity
import com.fenraria.royalcats.features.notifications.NotificationsActivity
import com.fenraria.royalcats.features.ordersList.OrdersListActivity
import com.fenraria.royalcats.features.splash.SplashActivity
import com.fenraria.royalcats.features.wishes.WishesActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 21–23: the account screen, its language choice and menu, edit profile and change password. */
class AccountTest : AppTest() {
    companion object {
        /**
         * Lives in the companion, so it counts across all tests in the run and each member gets
         * its own phone: the first is 577100001, the twelfth 577100012. Past 999 the formatted
         * phone gains a digit.
         */
        private var phones = 0

        /** The first view under [root] whose text is [text]. */
        fun find(root: View, text: String): View? = when {
            // Searches depth-first: the root is checked before its children, and children are
            // checked in index order, so the first match in that order wins. A view that is
            // neither a TextView nor a ViewGroup ends its branch.
            root is TextView && root.text.toString() == text -> root
            root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
            else -> null
        }
    }

    /** A new member registered and logged in through the domain, so the seeded user stays as it is. */
    private fun member(): UserModel = runBlocking {
        // newUser registers the account and leaves it as the stored user. The login that follows
        // returns its full UserModel, and the cast fails the test if the login is refused.
        val phone = newUser("577100%03d".format(++phones), "Sara", "sara@mail.com")
        (AuthorizeUseCaseImpl().login("+966", phone, "secret1", 1) as Results.Success).value!!
    }

    /**
     * Returns the raw Results so that callers can expect either Success or Error.
     */
    private fun login(user: UserModel, password: String) =
        runBlocking { AuthorizeUseCaseImpl().login(user.countryCode, user.phone, password, 1) }

    /** Opens the account menu and taps the option titled [title]; returns the screen it opens. */
    private fun menu(account: AccountActivity, title: String): Activity {
        shadowOf(account).clickMenuItem(R.id.action_more)
        // The options fragment's view only exists after the looper has run, hence the wait before
        // searching it.
        waitUntil { account.supportFragmentManager.findFragmentByTag("options")?.view != null }
        find(account.supportFragmentManager.findFragmentByTag("options")!!.requireView(), title)!!.performClick()
        // The tapped option starts a screen; next waits for it and launches it with the same
        // intent.
        return next(account)
    }

    @Test
    fun accountShowsTheMemberAndItsRows() {
        val user = member()
        val account = launch(AccountActivity::class.java)
        // The header shows the registered name, and the phone prefixed with its country code, as
        // in +966577100001.
        assertEquals("Sara", account.text(R.id.tvHeaderViewName))
        assertEquals("+966" + user.phone, account.text(R.id.tvHeaderViewInfo))
        assertEquals("English", account.text(R.id.tvLanguage))
        val rows = listOf(R.id.viewNotification, R.id.viewMyWish, R.id.viewMyAddresses, R.id.viewMyOrders)
        // Each row is clicked in turn and the screen it starts is launched. The classes must match
        // the list in order.
        assertEquals(listOf(NotificationsActivity::class.java, WishesActivity::class.java, AddressListActivity::class.java,
            OrdersListActivity::class.java), rows.map { account.click(it); next(account).javaClass })
        account.click(R.id.viewControlNotification)
        // This row starts an intent whose APP_PACKAGE extra is the app's own package.
        assertEquals(account.packageName, shadowOf(account).nextStartedActivity.getStringExtra("android.provider.extra.APP_PACKAGE"))
    }

    @Test
    fun editProfileFromTheMenuSavesNameAndEmail() {
        val user = member()
        val edit = menu(launch(AccountActivity::class.java), "Edit personal info")
        assertTrue(edit is EditProfileActivity)
        // The form opens already filled with the member's stored email.
        assertEquals("sara@mail.com", edit.text(R.id.tieMail))
        edit.type(R.id.tieFullName, "Sara Ali")
        edit.type(R.id.tieMail, "sara.ali@mail.com")
        edit.click(R.id.btnConfirm)
        // The server is read back only after the screen finishes, through a new login whose answer
        // carries the saved name and email.
        waitUntil { edit.isFinishing }
        val saved = (login(user, "secret1") as Results.Success).value!!
        assertEquals("Sara Ali" to "sara.ali@mail.com", saved.name to saved.email)
    }

    @Test
    fun changePasswordFromTheMenuSavesIt() {
        val user = member()
        val change = menu(launch(AccountActivity::class.java), "Change password")
        assertTrue(change is ChangePasswordActivity)
        change.type(R.id.tieCurrentPassword, "secret1")
        change.type(R.id.tiePassword, "secret2")
        change.type(R.id.tieRePassword, "secret2")
        change.click(R.id.btnOK)
        waitUntil { change.isFinishing }
        // Both logins are checked: the new password must work and the old one must now be refused.
        assertTrue(login(user, "secret2") is Results.Success)
        assertTrue(login(user, "secret1") is Results.Error)
    }

    @Test
    fun aWrongOldPasswordIsRefused() {
        val user = member()
        val change = menu(launch(AccountActivity::class.java), "Change password")
        change.type(R.id.tieCurrentPassword, "wrong1")
        change.type(R.id.tiePassword, "secret2")
        change.type(R.id.tieRePassword, "secret2")
        change.click(R.id.btnOK)
        // The toast carries the server's text for a wrong current password. The screen stays open
        // and the old password still logs in.
        assertEquals("The old password is not correct", waitForToast())
        assertTrue(!change.isFinishing && login(user, "secret1") is Results.Success)
    }

    @Test
    fun anInvalidEmailIsNotSent() {
        member()
        val edit = menu(launch(AccountActivity::class.java), "Edit personal info")
        edit.type(R.id.tieMail, "sara.mail.com")
        edit.click(R.id.btnConfirm)
        // The mail has no @. The error is set on the TextInputLayout, not on the inner text field,
        // and the screen stays open.
        assertEquals(edit.getString(R.string.validate_email), (edit.findViewById<View>(R.id.tilMail) as com.google.android.material.textfield.TextInputLayout).error)
        assertTrue(!edit.isFinishing)
    }

    @Test
    fun aVisitorSeesWelcomeAndTheLoginSnackbar() {
        // A visitor has no member data. The header shows the welcome texts, and rows that need an
        // account ask the user to log in instead of starting a screen.
        AuthorizeUseCaseImpl().setUserAsVisitor()
        val account = launch(AccountActivity::class.java)
        assertEquals("Welcome", account.text(R.id.tvHeaderViewName))
        assertEquals("Please log in first", account.text(R.id.tvHeaderViewInfo))
        account.click(R.id.viewMyAddresses)
        // The snackbar is added to the window only after the looper runs, so the test waits for
        // its text view.
        waitUntil { account.findViewById<View>(com.google.android.material.R.id.snackbar_text) != null }
        assertEquals("Please log in first", account.text(com.google.android.material.R.id.snackbar_text))
        assertNull(shadowOf(account).nextStartedActivity)
        // Only the snackbar's action leads on to the login screen.
        account.click(com.google.android.material.R.id.snackbar_action)
        assertTrue(next(account) is LoginActivity)
    }

    @Test
    fun choosingArabicRestartsInArabicAndTheCurrentOneOnlyTells() {
        member()
        val account = launch(AccountActivity::class.java)
        // Choosing the language already in use only shows a toast and starts nothing.
        chooseLanguage(account, "English")
        assertEquals(account.getString(R.string.you_selected_current_language), waitForToast())
        assertNull(shadowOf(account).nextStartedActivity)

        chooseLanguage(account, "Arabic")
        // peek leaves the intent for next to take. FLAG_ACTIVITY_CLEAR_TASK means the splash
        // replaces the whole task instead of stacking on top of the account screen.
        assertTrue(shadowOf(account).peekNextStartedActivity().flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        val splash = next(account)
        // By the time the splash starts, the domain already reports Arabic as the stored language.
        assertTrue(splash is SplashActivity && MutualUseCaseImpl().getSystemLanguage() == "ar")
        val home = next(splash)
        // The home screen must contain the Arabic label text, and the layout must also turn right
        // to left.
        assertTrue(home is HomeActivity && find(home.window.decorView, "الأقسام") != null)
        assertEquals(View.LAYOUT_DIRECTION_RTL, home.window.decorView.layoutDirection)
        // The FAQ fetched through the domain after the switch must come back with the Arabic
        // question first.
        val faq = runBlocking { MutualUseCaseImpl().getFaq() } as Results.Success
        assertEquals("كم يستغرق التوصيل؟", faq.value!![0].question)
    }

    /**
     * Opens the language dialog and taps the entry labelled [label]. The search is repeated until
     * the label appears, since the entries may not be there at once.
     */
    private fun chooseLanguage(account: AppCompatActivity, label: String) {
        account.click(R.id.viewLanguage)
        val dialog = ShadowDialog.getLatestDialog()
        waitUntil { find(dialog.window!!.decorView, label) != null }
        find(dialog.window!!.decorView, label)!!.performClick()
    }
}
