package com.fenraria.royalcats

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.authorize.AuthorizeUseCaseImpl
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import shopserver.ShopServer
import java.time.Duration

/**
 * Base of the app's tests: the shop server stand-in runs on a free port of 127.0.0.1 and the app's
 * shop.url points at it; helpers run the main looper while the app's IO work goes on.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val shop: ShopServer by lazy {
            ShopServer.start(0).also { System.setProperty("shop.url", "http://127.0.0.1:${it.port()}/api/") }
        }
    }

    init {
        // Before any field of a test class can build a use case, so shop.url is set in time.
        shop
    }

    /** Runs the main looper until [done] holds (the app's calls run on IO threads meanwhile). */
    fun waitUntil(seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** Waits for [from] to start another screen and starts it as Android would. */
    fun next(from: Activity, seconds: Int = 10): Activity {
        var intent: Intent? = null
        waitUntil(seconds) { shadowOf(from).nextStartedActivity?.also { intent = it } != null }
        val type = Class.forName(intent!!.component!!.className).asSubclass(Activity::class.java)
        return launch(type, intent)
    }

    /**
     * Registers a new account through the domain as the app does (phone code, confirmation,
     * register); it is then the stored user. Returns its phone.
     */
    fun newUser(
        phone: String = "5" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0'),
        name: String = "Shop tester", email: String = "", password: String = "secret1"
    ): String = runBlocking {
        val auth = AuthorizeUseCaseImpl()
        auth.saveFireBaseToken("test-device-token")
        auth.checkPhone("+966", phone)
        auth.confirmCode("+966", phone, shop.lastCode("+966", phone))
        check(auth.register("+966", name, email, password, password, phone, 1) is Results.Success)
        phone
    }

    /**
     * With the server failing page 2 of the [screen]'s list once (asked before), the error shows;
     * the next scroll loads the page after all: [total] rows.
     */
    fun pagesOnAfterAFailure(total: Int, screen: () -> RecyclerView) {
        ShadowToast.reset()
        val list = screen()
        val rows = { list.adapter?.itemCount ?: 0 }
        val isRow = { position: Int -> list.adapter!!.getItemViewType(position) == list.adapter!!.getItemViewType(0) }
        waitUntil { list.scrollToPosition(rows() - 1); ShadowToast.getLatestToast() != null }
        assertEquals(list.context.getString(R.string.there_error), ShadowToast.getTextOfLatestToast())
        // The list's scroll listeners hear of a scroll, as when the user moves the list.
        RecyclerView::class.java.getDeclaredMethod("dispatchOnScrolled", Int::class.java, Int::class.java)
            .apply { isAccessible = true }.invoke(list, 0, 1)
        waitUntil { rows() == total && isRow(total - 1) }
    }

    fun waitForToast(): String {
        waitUntil { ShadowToast.getLatestToast() != null }
        return ShadowToast.getTextOfLatestToast().toString()
    }

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()
    fun Activity.type(id: Int, value: String) = findViewById<TextView>(id).setText(value)
    fun Activity.click(id: Int) = assertNotNull(findViewById<View>(id).performClick())
}
