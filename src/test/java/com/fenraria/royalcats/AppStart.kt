package com.fenraria.royalcats

import android.content.Intent
import com.fenraria.royalcats.features.splash.SplashActivity
import org.junit.Test

/**
 * The app's own start, run by the README's start command: the shop server stand-in, MyApplication,
 * SplashActivity from the launcher intent, and the screen its start route opens.
 */
class AppStart : AppTest() {
    @Test
    fun start() {
        val splash = launch(SplashActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
        println("shop server stand-in: ${System.getProperty("shop.url")}")
        println("screen opened: ${next(splash).javaClass.simpleName}")
    }
}
