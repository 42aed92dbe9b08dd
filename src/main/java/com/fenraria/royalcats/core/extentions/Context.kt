package com.fenraria.royalcats.core.extentions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.kaopiz.kprogresshud.KProgressHUD

fun Context.toasting(message: String?) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Context.toasting(id: Int) {
    Toast.makeText(this, id, Toast.LENGTH_SHORT).show()
}

/**
 * Starts activity T, logging each extra and putting it into the intent by its type.
 * Only String, Int, Boolean and Parcelable values become extras; null or any other type is
 * skipped, so the target activity sees no extra under that key.
 */
inline fun <reified T : Activity> Context.startActivity(vararg pairs: Pair<String, Any?>) {
    val intent = Intent(this, T::class.java)
    for (pair in pairs) {
        Log.e("STARTAC", " " + pair.first + "  " + pair.second)
        when (val second = pair.second) {
            is String -> intent.putExtra(pair.first, second)
            is Int -> intent.putExtra(pair.first, second)
            is Boolean -> intent.putExtra(pair.first, second)
            is Parcelable -> intent.putExtra(pair.first, second)
        }
    }
    startActivity(intent)
}

fun Context.hideKeyboardFrom(view: View) {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(view.windowToken, 0)
}

fun getLoadingDialog(context: Context): KProgressHUD = KProgressHUD.create(context)
    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
    .setCancellable(false)
    .setAnimationSpeed(2)
    .setDimAmount(0.5f)
