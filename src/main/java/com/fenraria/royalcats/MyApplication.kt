/*
 * At startup, connects the app to Domain, plants a Timber debug tree, and then sets the app-wide
 * night mode from the stored dark-mode preference.
 */
package com.fenraria.royalcats

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import com.fenraria.domain.gateways.preferencesGateways.preferencesGateway
import com.wesal.domain.Domain
import timber.log.Timber

class MyApplication: Application() {

    override fun onCreate() {
        super.onCreate()
        Domain.integrateWith(this)
        initTimber()
        controllingDarkMode()
    }

    private fun initTimber() {
        Timber.plant(Timber.DebugTree())
    }

    private fun controllingDarkMode() {
        when {

            // This sets the process-wide default, so activities created afterwards start in this
            // mode unless they set a local mode.
            preferencesGateway.isDarkMode() -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
            else -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
        }
    }


}
