/*
 * Every screen switches to the no-action-bar theme, then inflates layoutResource(), and its base
 * context is wrapped in the stored system language's locale. Both coroutine scopes share one Job,
 * which is cancelled in onDestroy, so work launched from either scope stops with the screen. The
 * loading dialog exists only after attachContextToLoadingDialog; until then, show and dismiss do
 * nothing.
 */
package com.fenraria.royalcats.core.base

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.kaopiz.kprogresshud.KProgressHUD
import com.fenraria.domain.useCases.mutual.MutualUseCaseImpl
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.extentions.getLoadingDialog
import com.fenraria.royalcats.core.utilities.MyContextWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * Base of the screens that set their own toolbar.
 */
abstract class BaseActivity : AppCompatActivity() {
    //Coroutines
    private val job = Job()

    val scopeMain = CoroutineScope(job + Dispatchers.Main)
    val scopeIO = CoroutineScope(job + Dispatchers.IO)

    private var loadingDialog: KProgressHUD? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screens call setSupportActionBar, so their theme must give no action bar.
        setTheme(R.style.AppTheme_NoActionBar)
        setContentView(layoutResource())
    }

    protected abstract fun layoutResource(): Int

    /**
     * attachBaseContext runs before onCreate, so the layout inflated there already uses the stored
     * language's locale and layout direction.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, MutualUseCaseImpl().getSystemLanguage()))
    }

    //region loading dialog handling
    fun attachContextToLoadingDialog(context: Context) {
        loadingDialog = getLoadingDialog(context)
    }

    fun showLoadingDialog() {
        loadingDialog?.show()
    }

    fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }
    //endregion

    override fun onDestroy() {
        super.onDestroy()
        // A dialog still showing is closed before its reference is dropped.
        loadingDialog?.dismiss()
        loadingDialog = null
        job.cancel()
    }
}
