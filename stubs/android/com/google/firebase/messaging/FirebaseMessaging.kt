// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (no Play services here): the device token is a
// random UUID made once and kept in the app's SharedPreferences (in memory when no application is reachable);
// subscribed topics are kept the same way.
package com.google.firebase.messaging

import android.content.Context
import android.content.SharedPreferences
import com.google.android.gms.tasks.Task
import java.util.UUID

class FirebaseMessaging private constructor() {
    private var memoryToken: String? = null
    private var memoryTopics: Set<String> = emptySet()

    /** The device's messaging token (LoginActivity reads it as a String). */
    val token: String
        @Synchronized get() {
            val prefs = prefs()
            val t = (if (prefs != null) prefs.getString(KEY_TOKEN, null) else memoryToken)
                ?: UUID.randomUUID().toString()
            if (prefs != null) prefs.edit().putString(KEY_TOKEN, t).apply() else memoryToken = t
            return t
        }

    /** Topics this device is subscribed to. */
    val subscribedTopics: Set<String>
        get() = prefs()?.getStringSet(KEY_TOPICS, null)?.toSet() ?: memoryTopics

    fun subscribeToTopic(topic: String): Task<Void?> = saveTopics(subscribedTopics + topic)

    fun unsubscribeFromTopic(topic: String): Task<Void?> = saveTopics(subscribedTopics - topic)

    @Synchronized
    private fun saveTopics(topics: Set<String>): Task<Void?> {
        val prefs = prefs()
        if (prefs != null) prefs.edit().putStringSet(KEY_TOPICS, topics).apply() else memoryTopics = topics
        return Task(null)
    }

    private fun prefs(): SharedPreferences? {
        val app = try {
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as? Context
        } catch (e: Exception) {
            null
        }
        return app?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    }

    companion object {
        private const val PREFS = "messaging_stand_in"
        private const val KEY_TOKEN = "token"
        private const val KEY_TOPICS = "topics"
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
