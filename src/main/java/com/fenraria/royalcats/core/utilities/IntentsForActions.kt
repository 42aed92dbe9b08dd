/*
 * Each helper builds one implicit intent and starts it from the given context. whatsApp and
 * instgram go through website, so both open as ordinary links.
 */
package com.fenraria.royalcats.core.utilities

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Starts the system's intents for sharing, browsing, dialing, WhatsApp and Instagram.
 */
object IntentsForActions {

    fun shareText(context: Context, text: String) {
        // Wrapped in a chooser with no title, so the user picks the receiving app.
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(intent, null))
    }

    /**
     * A null url opens nothing.
     */
    fun website(context: Context, url: String?) {
        // The elvis returns before Uri.parse when url is null.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url ?: return)))
    }

    fun callNumber(context: Context, phone: String) {
        // ACTION_DIAL fills in the dialer without placing the call.
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    fun whatsApp(context: Context, number: String) {
        website(context, "https://wa.me/$number")
    }

    fun instgram(context: Context, link: String) {
        website(context, link)
    }
}
