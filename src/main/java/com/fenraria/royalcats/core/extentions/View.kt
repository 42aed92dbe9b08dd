package com.fenraria.royalcats.core.extentions

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import com.google.android.material.snackbar.Snackbar
import com.fenraria.royalcats.R
import com.fenraria.royalcats.features.login.LoginActivity
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun EditText.value() = text.toString()

/**
 * Tells a visitor to log in first; the action opens LoginActivity.
 */
fun View.showLoginSnackBar() {
    Snackbar.make(this, R.string.please_login_first, Snackbar.LENGTH_LONG)
        .setAction(android.R.string.ok) { context.startActivity(Intent(context, LoginActivity::class.java)) }
        .show()
}

/**
 * Downloads the image on a background thread and sets it on the main thread. An empty url, or a
 * failed download, leaves the view as it is.
 */
fun ImageView.loadServerImage(url: String?) {
    if (url.isNullOrEmpty()) return
    thread {
        val bitmap = runCatching {
            (URL(url).openConnection() as HttpURLConnection).inputStream.use { BitmapFactory.decodeStream(it) }
        }.getOrNull()
        bitmap?.let { post { setImageBitmap(it) } }
    }
}

fun View.openKeyboard(context: Context) {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun View.closeKeyboard() = context.hideKeyboardFrom(this)
