/*
 * Reads and writes the session and app settings as separate keys in one SharedPreferences file.
 * The signed-in user is stored as Gson JSON. Alongside it are the login and visitor flags,
 * language, push token, device id and a cart count. Each setter edits one key and calls apply,
 * which saves in the background. Each getter reads the file again, so values are never held in
 * this object.
 */
package com.fenraria.domain.gateways.preferencesGateways

import android.content.Context
import com.fenraria.entities.UserModel
import com.google.gson.Gson
import com.wesal.domain.Domain
import java.util.UUID

/**
 * Session and settings kept in the SharedPreferences of the context Domain.integrateWith gave.
 */
class PrefMangerImplementer {
    /**
     * A getter rather than a stored value, so Domain.context is read on each access instead of
     * when the object is created.
     */
    private val prefs get() = Domain.context.getSharedPreferences("domain_preferences", Context.MODE_PRIVATE)

    /**
     * A null user stores a null string, which SharedPreferences treats as removing the key, so
     * loadUserData then returns null.
     */
    fun setUserData(value: UserModel?) = prefs.edit().putString("user", value?.let { Gson().toJson(it) }).apply()
    fun loadUserData(): UserModel? = prefs.getString("user", null)?.let { Gson().fromJson(it, UserModel::class.java) }
    fun setUserLooged(value: Boolean) = prefs.edit().putBoolean("logged", value).apply()
    fun getUserLogged() = prefs.getBoolean("logged", false)
    fun setInVisitorMode(value: Boolean) = prefs.edit().putBoolean("visitor", value).apply()
    fun isInVisitorMode() = prefs.getBoolean("visitor", false)
    fun saveCountryId(value: Int) = prefs.edit().putInt("country_id", value).apply()
    /**
     * Gives "en" until a language has been set.
     */
    fun getSystemLanguage() = prefs.getString("language", null) ?: "en"
    fun setSystemLanguage(value: String) = prefs.edit().putString("language", value).apply()
    fun getFireBaseToken(): String? = prefs.getString("firebase_token", null)
    fun setFireBaseToken(value: String) = prefs.edit().putString("firebase_token", value).apply()

    /**
     * Made once per install and kept.
     */
    fun getDeviceIndentifer() = prefs.getString("device_identifier", null)
        ?: UUID.randomUUID().toString().also { prefs.edit().putString("device_identifier", it).apply() }

    fun getCurrentCartCounter() = prefs.getInt("cart_counter", 0)
    /**
     * A null count is stored as 0.
     */
    fun changeLocalCounterCart(value: Int?) = prefs.edit().putInt("cart_counter", value ?: 0).apply()
    fun increaseCartCount() = changeLocalCounterCart(getCurrentCartCounter() + 1)
    /**
     * Clamped at zero: a count of 3 becomes 2, and 0 stays 0.
     */
    fun decreaseCartCount() = changeLocalCounterCart((getCurrentCartCounter() - 1).coerceAtLeast(0))
    /**
     * Reads false when the key was never written.
     */
    fun isDarkMode() = prefs.getBoolean("dark_mode", false)
}
