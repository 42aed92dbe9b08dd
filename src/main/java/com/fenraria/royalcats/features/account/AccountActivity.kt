/*
 * Runs the account screen. It shows the stored user's name and phone, or a welcome prompt when no
 * user data exists, in two header views inside a collapsing app bar. It also opens feature screens
 * from row taps, asking visitors to log in instead. onOffsetChanged shows the compact toolbar
 * header only when the bar is fully collapsed, using isHideToolbarView to act only on changes.
 * Choosing a new language and logging out both restart the app from SplashActivity with the task
 * cleared. The overflow item opens a bottom sheet, and its choices come back through
 * onModalOptionSelected.
 */
package com.fenraria.royalcats.features.account

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.core.app.NotificationManagerCompat

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.fenraria.domain.useCases.authorize.AuthorizeUseCaseImpl
import com.fenraria.domain.useCases.mutual.MutualUseCaseImpl
import com.fenraria.entities.KeyValueModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.customViews.dialogs.AppDialogs
import com.fenraria.royalcats.core.customViews.modalBottomSheet.ModalBottomSheetDialogFragment
import com.fenraria.royalcats.core.customViews.modalBottomSheet.Option
import com.fenraria.royalcats.core.extentions.showLoginSnackBar
import com.fenraria.royalcats.core.extentions.toasting
import com.fenraria.royalcats.core.extentions.startActivity
import com.fenraria.royalcats.core.presentationEnums.NavPhonePage
import com.fenraria.royalcats.features.addresses.AddressListActivity
import com.fenraria.royalcats.features.changePassword.ChangePasswordActivity
import com.fenraria.royalcats.features.editProfile.EditProfileActivity
import com.fenraria.royalcats.features.notifications.NotificationsActivity
import com.fenraria.royalcats.features.ordersList.OrdersListActivity
import com.fenraria.royalcats.features.sendSms.SendSmsActivity
import com.fenraria.royalcats.features.splash.SplashActivity
import com.fenraria.royalcats.features.wishes.WishesActivity
import com.fenraria.royalcats.subFeature.dialogSingle.OnSingleDialogSelected
import com.fenraria.royalcats.subFeature.dialogSingle.SingleChoiceDialog

import kotlinx.android.synthetic.main.activity_account.*
import kotlinx.coroutines.launch

import kotlin.math.abs

class AccountActivity : BaseActivity(),
    AppBarLayout.OnOffsetChangedListener,
    ModalBottomSheetDialogFragment.Listener {

    override fun layoutResource() = R.layout.activity_account

    /**
     * Records whether toolbar_header_view is currently hidden, so visibility is changed only when
     * the collapse state crosses the fully-collapsed line. It starts false, so the first offset
     * callback below full collapse hides the header.
     */
    private var isHideToolbarView = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binds the loading dialog to this activity; logout later shows and dismisses it.
        attachContextToLoadingDialog(this)
        initHeader()
        clickers()
    }

    private fun initHeader() {
        // A null result means no stored user, and both headers then fall back to the welcome and
        // please-login strings.
        val userData = AuthorizeUseCaseImpl().getUserData()

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val collapsingToolbar =
            findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)

        // A single space is used instead of an empty title, so the collapsing toolbar draws no
        // visible title of its own and only the header views show text.
        collapsingToolbar.title = " "

        if (userData != null) {
            // The code and number are joined with no separator, so countryCode "20" and phone
            // "1001" are shown as "201001".
            toolbar_header_view?.bindTo(
                userData.name,
                userData.countryCode + userData.phone
            )
            float_header_view?.bindTo(
                userData.name,
                userData.countryCode + userData.phone
            )
        } else {
            toolbar_header_view?.bindTo(
                getString(R.string.welcome),
                getString(R.string.please_login_first)
            )
            float_header_view?.bindTo(
                getString(R.string.welcome),
                getString(R.string.please_login_first)
            )
        }

        val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar_layout)
        appBarLayout.addOnOffsetChangedListener(this)


        // Only "ar" and "en" set a label. Any other code leaves tvLanguage with its layout text.
        when (MutualUseCaseImpl().getSystemLanguage()) {
            "ar" -> {
                tvLanguage.text = getString(R.string.arabic)
            }
            "en" -> {
                tvLanguage.text = getString(R.string.english)
            }
        }
    }

    private fun clickers() {
        // Each entry pairs a language code, which is later passed to changeLanguage, with the
        // localized label shown in the dialog.
        val list = arrayListOf<KeyValueModel>()
        list.add(KeyValueModel("ar", getString(R.string.arabic)))
        list.add(KeyValueModel("en", getString(R.string.english)))


        viewNotification.setOnClickListener {
            // Visitor status is checked on every tap, not cached, so a login made elsewhere takes
            // effect without recreating this screen.
            if (!AuthorizeUseCaseImpl().isVisitor()) {
                startActivity(
                    Intent(
                        this@AccountActivity,
                        NotificationsActivity::class.java
                    )
                )
            } else {
                viewNotification.showLoginSnackBar()
            }
        }


        viewMyWish.setOnClickListener {
            if (!AuthorizeUseCaseImpl().isVisitor()) {
                startActivity(Intent(this@AccountActivity, WishesActivity::class.java))
            } else {
                // As with the other gated rows, the login snackbar is shown from viewNotification
                // rather than from the tapped view.
                viewNotification.showLoginSnackBar()
            }
        }


        viewMyAddresses.setOnClickListener {
            if (!AuthorizeUseCaseImpl().isVisitor()) {
                startActivity(
                    Intent(
                        this@AccountActivity,
                        AddressListActivity::class.java
                    )
                )
            } else {
                viewNotification.showLoginSnackBar()
            }
        }


        viewMyOrders.setOnClickListener {
            if (!AuthorizeUseCaseImpl().isVisitor()) {
                startActivity(
                    Intent(
                        this@AccountActivity,
                        OrdersListActivity::class.java
                    )
                )
            } else {
                viewNotification.showLoginSnackBar()
            }
        }

        viewLanguage.setOnClickListener {
            SingleChoiceDialog(
                this@AccountActivity,
                getString(R.string.select_language),
                list,
                object : OnSingleDialogSelected<KeyValueModel> {
                    // The selected entry's key ("ar" or "en") decides whether the app restarts or
                    // only shows a toast.
                    override fun onSelected(value: KeyValueModel) {
                        changeLanguage(value.key)
                    }
                })
        }


        viewControlNotification.setOnClickListener {
            val intent = Intent()
            // Branches are tested from the newest API level down. API 26 and above passes the
            // package through Settings.EXTRA_APP_PACKAGE. API 21 to 25 passes the literal
            // "app_package" and "app_uid" extras. Older versions open the app's details page
            // through a package: URI.
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    intent.apply {
                        action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                    }
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                    intent.apply {
                        action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        putExtra("app_package", packageName)
                        putExtra("app_uid", applicationInfo.uid)
                    }
                }
                else -> {
                    intent.apply {
                        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        addCategory(Intent.CATEGORY_DEFAULT)
                        data = Uri.parse("package:$packageName")
                    }
                }
            }
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // The check runs in onResume rather than onCreate, so the switch shows any change the user
        // made in the system settings screen when they return.
        val enabled: Boolean = NotificationManagerCompat.from(this)
            .areNotificationsEnabled()

        swNotifications.isChecked = enabled
    }

    fun changeLanguage(value: String) {
        // Picking the language already in use only shows a toast; nothing is saved and nothing
        // restarts.
        if (MutualUseCaseImpl().getSystemLanguage() != value) {
            MutualUseCaseImpl().changeLanguage(value)
            val intent = Intent(this, SplashActivity::class.java)
            // Clearing the task and starting SplashActivity fresh recreates every screen, so none
            // keeps strings from the old language.
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } else {
            toasting(R.string.you_selected_current_language)
        }
    }


    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // verticalOffset goes from 0 when expanded to minus totalScrollRange when collapsed. With
        // a range of 300, an offset of -150 gives 0.5 and -300 gives 1.0.
        val percentage: Float = abs(verticalOffset) / appBarLayout!!.totalScrollRange.toFloat()

        // The header appears only at exactly 1.0 and hides at any smaller value. Flipping the flag
        // makes repeated callbacks in the same state do nothing.
        if (percentage == 1f && isHideToolbarView) {
            toolbar_header_view.visibility = View.VISIBLE
            isHideToolbarView = !isHideToolbarView
        } else if (percentage < 1f && !isHideToolbarView) {
            toolbar_header_view.visibility = View.GONE
            isHideToolbarView = !isHideToolbarView
        }
    }


    // region Option Menu
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_account, menu)
        // Returning true lets the inflated menu be displayed.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            R.id.action_more -> {
                // Only logged-in users get the options sheet; visitors see the login snackbar
                // instead.
                if (!AuthorizeUseCaseImpl().isVisitor()) {
                    ModalBottomSheetDialogFragment.Builder().add(R.menu.menu_options_account)
                        .columns(1).show(supportFragmentManager, "options")
                } else {
                    viewNotification.showLoginSnackBar()
                }
            }

            android.R.id.home -> {
                onBackPressed()
            }
        }
        // true is returned for every item, including ids not matched above.
        return true
    }

    /**
     * Option ids come from menu_options_account, which is added to the sheet built in
     * onOptionsItemSelected.
     */
    override fun onModalOptionSelected(tag: String?, option: Option) {

        when (option.id) {

            R.id.action_edit -> {
                startActivity(Intent(this, EditProfileActivity::class.java))
            }

            R.id.action_logout -> {
                // logout runs only when the user confirms in the yes/no dialog.
                AppDialogs.yesOrNoDialog(
                    this,
                    getString(R.string.sure_logout)
                ) { logout() }
            }

            R.id.action_change_phone -> {
                // The pair is passed to SendSmsActivity as a "from" extra carrying
                // NavPhonePage.CHANGE_PHONE.
                startActivity<SendSmsActivity>("from" to NavPhonePage.CHANGE_PHONE)
            }

            R.id.action_change_password -> {
                startActivity(
                    Intent(
                        this@AccountActivity,
                        ChangePasswordActivity::class.java
                    )
                )
            }
        }
    }

    private fun logout() {
        // setLogOut runs inside the scopeIO coroutine. The loading dialog and the navigation are
        // posted to scopeMain, before and after it.
        scopeIO.launch {
            scopeMain.launch { showLoadingDialog() }
            AuthorizeUseCaseImpl().setLogOut()
            scopeMain.launch {
                // The dialog is dismissed before the restart, while this activity is still the one
                // it is attached to.
                dismissLoadingDialog()
                val intent = Intent(this@AccountActivity, SplashActivity::class.java)
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
        }
    }
    // endregion
}
