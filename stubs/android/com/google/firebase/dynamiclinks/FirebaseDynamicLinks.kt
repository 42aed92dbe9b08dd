// Stand-in for Firebase Dynamic Links' FirebaseDynamicLinks (no Play services here): hands back the intent's
// own data link (the deep link in its "link" query parameter when it is a long dynamic link), or null when
// the intent carries no link.
package com.google.firebase.dynamiclinks

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task

class FirebaseDynamicLinks private constructor() {

    fun getDynamicLink(intent: Intent): Task<PendingDynamicLinkData?> {
        val data = intent.data ?: return Task(null)
        val deepLink = if (data.isHierarchical) data.getQueryParameter("link")?.let { Uri.parse(it) } else null
        return Task(PendingDynamicLinkData(deepLink ?: data))
    }

    companion object {
        private val instance = FirebaseDynamicLinks()

        @JvmStatic
        fun getInstance(): FirebaseDynamicLinks = instance
    }
}
