/*
 * Checks where Splash sends a launch: notification extras ("type" and "notifiable_id") and view
 * links become the screen it starts, and the messaging topic follows the saved language.
 * RecordingInstrumentation turns a batch start into single recorded starts, so opened can drain
 * them from the application's shadow after launching Splash. Both tests first set the user as a
 * visitor, which gives a home start route rather than login.
 */
package com.fenraria.royalcats.auth

import android.app.Activity
import android.app.Instrumentation
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import com.fenraria.domain.useCases.authorize.AuthorizeUseCaseImpl
import com.fenraria.domain.useCases.mutual.MutualUseCaseImpl
import com.fenraria.royalcats.AppTest
import com.fenraria.royalcats.R
import com.fenraria.royalcats.features.home.HomeActivity
import com.fenraria.royalcats.features.orderDetails.OrderDetailsActivity
import com.fenraria.royalcats.features.productDetails.ProductDetailsActivity
import com.fenraria.royalcats.features.splash.SplashActivity
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInstrumentation

/** Robolectric records no activities started together (TaskStackBuilder): this records them one by one. */
@Implements(Instrumentation::class)
class RecordingInstrumentation : ShadowInstrumentation() {
    /**
     * Hands the whole array to execStartActivities, which records each intent, and answers 0 once
     * that has run.
     */
    @Implementation
    protected fun execStartActivitiesAsUser(
        who: Context, thread: IBinder?, token: IBinder?, target: Activity?, intents: Array<Intent>, options: Bundle?, userId: Int
    ): Int = 0.also { execStartActivities(who, thread, token, target, intents, options) }
}

/** Job 1, the rest of the start: a notification's extras, a product link, the language topic. */
@Config(shadows = [RecordingInstrumentation::class])
class StartDetailsTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private fun launcher() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

    /** Starts Splash with [intent]; returns the screen it starts on top (the latest; its parents come under it). */
    private fun opened(intent: Intent): Intent {
        launch(SplashActivity::class.java, intent)
        val started = mutableListOf<Intent>()
        // generateSequence stops at the first null, so each try drains every start recorded so far
        // into started; waitUntil repeats this until at least one has come.
        waitUntil { generateSequence { shadowOf(app).nextStartedActivity }.toCollection(started).isNotEmpty() }
        return started.first()
    }

    @Test
    fun notificationsAndProductLinksOpenTheirDetails() {
        AuthorizeUseCaseImpl().setUserAsVisitor()
        // Type "2" is a product notification. The started intent is then launched itself, to prove
        // it names product 1, whose name is shown.
        val product = opened(launcher().putExtra("type", "2").putExtra("notifiable_id", "1"))
        assertEquals(ProductDetailsActivity::class.java.name, product.component!!.className)
        val details = launch(ProductDetailsActivity::class.java, product)
        waitUntil { details.text(R.id.tvProductNameDetails) == "Dry food 2 kg" }
        // Type "3" opens the order. The id arrives as the string "2" yet leaves as the Int extra
        // orderID 2.
        val order = opened(launcher().putExtra("type", "3").putExtra("notifiable_id", "2"))
        assertEquals(OrderDetailsActivity::class.java.name, order.component!!.className)
        assertEquals(2, order.getIntExtra("orderID", 0))
        // A product-details link takes its last path segment, 4, as the Int Product_id. The offers
        // link below falls back to Home.
        val link = opened(Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/en/product-details/4")))
        assertEquals(ProductDetailsActivity::class.java.name, link.component!!.className)
        assertEquals(4, link.getIntExtra("Product_id", 0))
        val other = opened(Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/en/offers")))
        assertEquals(HomeActivity::class.java.name, other.component!!.className)
    }

    @Test
    fun languageTopicFollowsTheChosenLanguage() {
        AuthorizeUseCaseImpl().setUserAsVisitor()
        launch(SplashActivity::class.java, launcher())
        // Only the current language's topic is held. After switching to ar and starting again,
        // all_users_en is gone rather than kept beside the new one.
        assertEquals(setOf("all_users_en"), FirebaseMessaging.getInstance().subscribedTopics)
        MutualUseCaseImpl().changeLanguage("ar")
        launch(SplashActivity::class.java, launcher())
        assertEquals(setOf("all_users_ar"), FirebaseMessaging.getInstance().subscribedTopics)
    }
}
