package com.wesal.domain

import android.app.Application
import android.content.Context

/**
 * Gives the domain's gateways the application context (MyApplication calls integrateWith first).
 */
object Domain {
    lateinit var context: Context

    fun integrateWith(application: Application) {
        context = application
    }
}
