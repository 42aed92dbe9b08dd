/*
 * Checks the app's start from a launcher intent. Each test first sets the stored state through the
 * domain. It then launches the splash screen, follows the screen the splash starts with next, and
 * checks what the start loaded or shows.
 */
package com.fenraria.royalcats

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.domain.gateways.cacheGateway.cacheGateway
import com.fenraria.domain.useCases.authorize.AuthorizeUseCaseImpl
import com.fenraria.domain.useCases.mutual.MutualUseCaseImpl
import com.fenraria.royalcats.features.home.HomeActivity
import com.fenraria.royalcats.features.login.LoginActivity
import com.fenraria.royalcats.features.splash.SplashActivity
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 1: the start, from the launcher intent. */
class StartTest : AppTest() {
    /**
     * Passed to the splash screen so that it starts as it would from the launcher icon.
     */
    private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

    @Test
    fun newInstallLoadsCountriesAndOpensLogin() {
        // An empty cached country list makes the start look like a new install, so the countries
        // found in the cache afterwards must come from the splash.
        cacheGateway.saveCountry(emptyList())
        val splash = launch(SplashActivity::class.java, launcher)
        assertTrue(next(splash) is LoginActivity)
        assertTrue(MutualUseCaseImpl().loadCountryFromCache()!!.isNotEmpty())
        assertTrue("all_users_en" in FirebaseMessaging.getInstance().subscribedTopics)
    }

    @Test
    fun visitorOpensHomeWithTheShopsData() {
        AuthorizeUseCaseImpl().setUserAsVisitor()
        val home = next(launch(SplashActivity::class.java, launcher))
        assertTrue(home is HomeActivity)
        val categories = home.findViewById<RecyclerView>(R.id.rvCategory)
        // The categories arrive from the shop server on an IO thread, so the list only fills after
        // the main looper has run for a while.
        waitUntil { (categories.adapter?.itemCount ?: 0) > 0 }
        assertEquals(R.id.viewContainer, home.findViewById<android.view.View>(R.id.viewContainer).id)
    }
}
