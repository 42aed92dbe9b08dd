/*
 * Picks and opens the first real screen of the app at launch. It subscribes push messaging to one
 * of two language topics based on the system language, hides the status bar, then reads the launch
 * intent's extras. A notification type of 2 or 3 opens product or order details on a built back
 * stack and finishes the splash. Any other case asks Firebase Dynamic Links for a pending link: a
 * link whose path contains "product-details" opens that product, and everything else falls through
 * to the stored start route. Home and login open after a one-second delay with flags that clear
 * the task.
 */
package com.fenraria.royalcats.features.splash

import android.app.TaskStackBuilder
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.messaging.FirebaseMessaging
import com.fenraria.domain.useCases.mutual.MutualUseCaseImpl
import com.fenraria.entities.enums.EStartRoute
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.extentions.controlLoadingResponse
import com.fenraria.royalcats.core.extentions.hideStatusBar
import com.fenraria.royalcats.features.home.HomeActivity
import com.fenraria.royalcats.features.login.LoginActivity
import com.fenraria.royalcats.features.orderDetails.OrderDetailsActivity
import com.fenraria.royalcats.features.productDetails.ProductDetailsActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity() {

    /**
     * Milliseconds, since coroutine delay takes milliseconds; used by both goToHome and gotoLogin
     * before leaving the splash.
     */
    private val delayTime: Long = 1000

    override fun layoutResource(): Int {
        return R.layout.activity_splash
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initFirebaseTopics()
        hideStatusBar()
        detectFromWhere()
    }

    private fun initFirebaseTopics() {
        // Exactly one language topic stays subscribed and the other is dropped, so a device that
        // changed language stops getting the old topic; any language other than "ar" gets the
        // English topic.
        if (MutualUseCaseImpl().getSystemLanguage() == "ar") {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("all_users_en")
            FirebaseMessaging.getInstance().subscribeToTopic("all_users_ar")
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("all_users_ar")
            FirebaseMessaging.getInstance().subscribeToTopic("all_users_en")
        }
    }

    private fun detectFromWhere() {
        val data = intent.extras
        if (data != null) {
            // Notification extras arrive as strings, so type is parsed here; a missing "type"
            // gives null, which goes to the else branch like any unknown number.
            val type = data.getString("type")?.toInt()
            val notifiableId = data.getString("notifiable_id")

            when (type) {
                2 -> { // Product Details
                    // addNextIntentWithParentStack puts the target's declared parent activities
                    // under it, so Back from the details screen lands on a parent rather than
                    // leaving the app.
                    TaskStackBuilder.create(applicationContext).apply {
                        addNextIntentWithParentStack(
                            Intent(this@SplashActivity, ProductDetailsActivity::class.java)
                                .putExtra("Product_id", notifiableId?.toInt())
                        )
                    }.startActivities()
                    finish()
                }
                3 -> { // Order Details
                    TaskStackBuilder.create(applicationContext).apply {
                        addNextIntentWithParentStack(
                            Intent(this@SplashActivity, OrderDetailsActivity::class.java)
                                .putExtra("orderID", notifiableId?.toInt())
                        )
                    }.startActivities()
                    finish()
                }
                else -> getStartRoute()
            }
        } else {
            getStartRoute()
        }
    }

    private fun getStartRoute() {
        // The task succeeds with null data when the launch intent carries no dynamic link, which
        // is why the success handler checks for null.
        val pendingDynamicLinkData = FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
        pendingDynamicLinkData
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                Log.e("DYNAMIC", "YES")
                if (pendingDynamicLinkData != null) {
                    val deepLink = pendingDynamicLinkData.link
                    Log.e("DYNAMIC", "NOT NULL")
                    Log.e("DYNAMIC", "$deepLink")
                    // the last path segment carries the product id
                    val productId =
                        deepLink?.lastPathSegment
                    // Example: a link path of /product-details/15 gives segments [product-details,
                    // 15], so this is true and productId is "15". A null link makes this null,
                    // which routes to normalPath just like false.
                    val isProductDetailsDeepLink =
                        deepLink?.pathSegments?.contains("product-details")
                    when {
                        isProductDetailsDeepLink == null -> {
                            normalPath()
                        }
                        isProductDetailsDeepLink -> {
                            TaskStackBuilder.create(applicationContext).apply {
                                addNextIntentWithParentStack(
                                    Intent(
                                        this@SplashActivity,
                                        ProductDetailsActivity::class.java
                                    )
                                        .putExtra("Product_id", productId?.toInt())
                                )
                            }.startActivities()
                            finish()
                        }
                        else -> {
                            normalPath()
                        }
                    }
                } else {
                    Log.e("DYNAMIC", "NULL")
                    normalPath()
                }
            }
            .addOnFailureListener(this) { e ->
                normalPath()
                Log.e("DYNAMIC", "NO")
            }
    }

    private fun normalPath() {
        // The start route comes from the mutual use case; any value other than login or home
        // throws instead of leaving the splash open.
        when (MutualUseCaseImpl().getStartRoute()) {
            EStartRoute.LOGIN_ROUTE -> {
                gotoLogin()
            }
            EStartRoute.HOME_ROUTE -> {
                goToHome()
            }
            else -> throw IllegalStateException("UnKnown route")
        }
    }

    private fun goToHome() {
        // NEW_TASK together with CLEAR_TASK removes the splash and everything else in the task, so
        // no finish call is needed here.
        scopeMain.launch {
            delay(delayTime)
            this@SplashActivity.startActivity(Intent(this@SplashActivity, HomeActivity::class.java)
                .apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                })
        }
    }

    private fun gotoLogin() {
        scopeIO.launch {
            // The countries fetch runs on the IO scope first, and the one-second delay starts only
            // after it returns, so the wait is fetch time plus one second. Screen work then
            // switches to scopeMain, where login opens before the result goes to
            // controlLoadingResponse.
            val result = MutualUseCaseImpl().getCountries()
            delay(delayTime)
            scopeMain.launch {
                startActivity(Intent(this@SplashActivity, LoginActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                })
                controlLoadingResponse(result)
            }
        }
    }
}
