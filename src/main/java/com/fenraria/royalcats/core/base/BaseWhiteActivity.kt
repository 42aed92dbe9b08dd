/*
 * A base for white-themed activities. Each subclass supplies a layout id, which is inflated after
 * the theme is set. The base context is wrapped with the system language from MutualUseCaseImpl.
 * Night-mode handling keeps AppCompat's chosen mode in configuration changes. Two coroutine scopes
 * share one job, and an optional loading dialog is released on destroy.
 */
package com.fenraria.royalcats.core.base

import android.content.ComponentName
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.kaopiz.kprogresshud.KProgressHUD
import com.fenraria.domain.useCases.mutual.MutualUseCaseImpl
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.extentions.getLoadingDialog
import com.fenraria.royalcats.core.utilities.MyContextWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class BaseWhiteActivity : AppCompatActivity() {
    //Coroutines
    private val job = Job()
    /**
     * Both scopes share one job, so cancelling it in onDestroy stops work launched on either
     * dispatcher.
     */
    val scopeMain = CoroutineScope(job + Dispatchers.Main)
    val scopeIO = CoroutineScope(job + Dispatchers.IO)

    val language = "ar"



    private var loadingDialog: KProgressHUD? = null


    //region Night mode support
    private var activityHandlesUiModeChecked = false
    private var activityHandlesUiMode = false

    /**
     * Reads once whether the manifest lists uiMode in configChanges, then caches the answer. A
     * null PackageManager returns false without caching, so the lookup runs again next time.
     */
    private fun isActivityManifestHandlingUiMode(): Boolean {

        if (!activityHandlesUiModeChecked) {
            val packageManager: PackageManager = packageManager ?: return false
            activityHandlesUiMode = try {
                val info: ActivityInfo =
                    packageManager.getActivityInfo(ComponentName(this, javaClass), 0)
                info.configChanges and ActivityInfo.CONFIG_UI_MODE != 0
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }

        activityHandlesUiModeChecked = true
        return activityHandlesUiMode
    }

    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme must be set before setContentView so that the inflated layout resolves its
        // attributes.
        setTheme(R.style.AppThemeForWhite)
        setContentView(layoutResource())
    }

    protected abstract fun layoutResource(): Int

    override fun onResume() {
        super.onResume()

    }
    override fun attachBaseContext(newBase: Context) {
        // This runs before onCreate, so all of this activity's resources use the language returned
        // here.
        val newLanguage = MutualUseCaseImpl().getSystemLanguage()
        super.attachBaseContext(MyContextWrapper.wrap(newBase, newLanguage))
    }

    // region Night mode support
    override fun onConfigurationChanged(newConfig: Configuration) {
        // When the activity handles uiMode itself, the night bits are replaced by AppCompat's
        // mode: the local mode first, else the default, and anything but YES maps to NO. For
        // example, uiMode 0x11 with MODE_NIGHT_YES is cleared by mask 0x30 to 0x01, then ORed with
        // 0x20 to give 0x21.
        if (isActivityManifestHandlingUiMode()) {
            val nightMode =
                if (delegate.localNightMode != AppCompatDelegate.MODE_NIGHT_UNSPECIFIED) delegate.localNightMode else AppCompatDelegate.getDefaultNightMode()
            newConfig.uiMode =
                (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv() or if (nightMode == AppCompatDelegate.MODE_NIGHT_YES) Configuration.UI_MODE_NIGHT_YES else Configuration.UI_MODE_NIGHT_NO)
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            // Copies the base context's full configuration into the override but keeps the
            // requested uiMode.
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }
    //endregion

    //region loading dialog handling

    fun attachContextToLoadingDialog(context: Context) {
        loadingDialog = getLoadingDialog(context)
    }

    fun showLoadingDialog() {
        // Does nothing until attachContextToLoadingDialog has set a dialog.
        loadingDialog?.let {
            loadingDialog?.show()
        }
    }

    fun dismissLoadingDialog() {
        loadingDialog?.let {
            loadingDialog?.dismiss()
        }
    }
    //endregion


    override fun onDestroy() {
        super.onDestroy()
        // Dismisses and drops the dialog so it does not outlive the activity, then cancels every
        // coroutine on the shared job.
        loadingDialog?.let {
            loadingDialog!!.dismiss()
            loadingDialog = null
        }
        job.cancel()
    }

}
