/*
 * Shows two-button alert dialogs on an activity and runs the caller's callback for just one of the
 * buttons. Each method sends both buttons to one shared click listener whose `when` reacts to a
 * single button index. The other button matches no branch, so it only lets the dialog close.
 * yesOrNoDialog reacts to the positive "yes" button, while afterAddingToCart reacts to the
 * opposite button.
 */
package com.fenraria.royalcats.core.customViews.dialogs

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.fenraria.royalcats.R
import timber.log.Timber

object AppDialogs {
    fun yesOrNoDialog(activity: Activity, message : String, onYes: () -> Unit) {
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(message)
        // Pressing "no" reaches this listener as BUTTON_NEGATIVE, matches no branch, and only
        // closes the dialog, so onYes is not called.
        val dialogClickListener = DialogInterface.OnClickListener { di, i ->
            when (i) {
                DialogInterface.BUTTON_POSITIVE -> {
                    Timber.e("YES !")
                    onYes()
                }
            }
        }
        builder.setPositiveButton(activity.getString(R.string.yes), dialogClickListener)
        builder.setNegativeButton(activity.getString(R.string.no), dialogClickListener)

        val dialog = builder.create()
        dialog.show()
    }

    fun afterAddingToCart(activity: Activity, message : String ,onYes: () -> Unit){
        val builder = AlertDialog.Builder(activity)
            .setMessage(message)

        // The negative button ("cart") is the one that triggers the callback
        val dialogClickListener = DialogInterface.OnClickListener { di, i ->
            when (i) {
                DialogInterface.BUTTON_NEGATIVE -> {
                    onYes()
                }
            }
        }
        // The "more shopping" button reports BUTTON_POSITIVE, which the listener ignores, so it
        // just closes the dialog.
        builder.setPositiveButton(activity.getString(R.string.more_shopping), dialogClickListener)
        builder.setNegativeButton(activity.getString(R.string.cart), dialogClickListener)

        val dialog = builder.create()
        dialog.show()
    }

}
