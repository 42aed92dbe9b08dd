/*
 * Gathers helpers shared by the shop tests. It sets up visitor and member accounts, calls domain
 * use cases and blocks for their result, and reads the cart and wishes on the server. It also
 * waits for and reads RecyclerView rows, icons and the snackbar, and takes started intents without
 * launching them. Row helpers scroll first and then wait for the holder, so callers get views that
 * are bound.
 */
package com.fenraria.royalcats.shop

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.authorize.AuthorizeUseCaseImpl
import com.fenraria.domain.useCases.products.ProductsUseCaseImpl
import com.fenraria.royalcats.AppTest
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.components.product.ProductAdapter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Helpers for the shop's screens: accounts, list rows, the snackbar, and what the stand-in holds. */
abstract class ShopTest : AppTest() {
    /**
     * Marks the session as a visitor through the domain, so screens behave as they do for a user
     * who is not logged in.
     */
    fun visitor() = AuthorizeUseCaseImpl().setUserAsVisitor()

    /**
     * Runs the call on a new use-case instance and blocks until it finishes. Any result other than
     * Success fails the cast, and a null value fails the non-null check.
     */
    fun <T> ok(call: suspend ProductsUseCaseImpl.() -> Results<T>): T =
        runBlocking { (ProductsUseCaseImpl().call() as Results.Success).value!! }

    /**
     * Cart lines become product-detail-id to count pairs, in the order the server returns them.
     */
    fun cart() = ok { getCart() }.carts.map { it.productDetailId to it.count }
    fun wishes() = ok { getWishes(1) }.data.map { it.id }

    /**
     * Runs every task queued on the main looper, so posted UI work is done before the next check.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()
    fun Activity.list(id: Int): RecyclerView = findViewById(id)
    fun RecyclerView.count() = adapter?.itemCount ?: 0

    /** Scrolls row [i] into view and returns it as now bound. */
    fun RecyclerView.row(i: Int): View {
        scrollToPosition(i)
        // scrollToPosition only asks for a layout, so the wait lasts until a holder is bound at
        // that position.
        waitUntil { findViewHolderForAdapterPosition(i) != null }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Returns null when the list's adapter is not a ProductAdapter. Null entries, such as
     * placeholder rows, are dropped before names are read.
     */
    fun Activity.names(id: Int = R.id.rvProducts) =
        (list(id).adapter as? ProductAdapter)?.list?.filterNotNull()?.map { it.name }

    /** Binds one new row of this list to the product at [discounted], then at [plain]: its one price is not struck through. */
    fun RecyclerView.reboundRowStrikesNoPrice(discounted: Int, plain: Int) {
        @Suppress("UNCHECKED_CAST") val rows = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // The holder is created outside the list's layout, so both binds below go to the same
        // views, where a flag left by the first bind would show.
        val holder = rows.createViewHolder(this, rows.getItemViewType(discounted))
        val grey = holder.itemView.findViewById<TextView>(R.id.tvPriceGrey)
        rows.bindViewHolder(holder, discounted)
        assertTrue(grey.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        rows.bindViewHolder(holder, plain)
        assertEquals(0, grey.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG)
    }

    fun View.tap(id: Int) = findViewById<View>(id).performClick()
    fun View.label(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Robolectric's shadow of the drawable reports the resource id it was created from, so icons
     * compare against R.drawable values.
     */
    fun View.icon(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId
    fun Activity.snackbar(): TextView? = window.decorView.findViewById(com.google.android.material.R.id.snackbar_text)

    /** The next intent the app started, left unstarted. */
    fun started(): Intent {
        var intent: Intent? = null
        // Each call takes the next intent off Robolectric's queue, so consecutive calls return
        // consecutive started intents.
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }
}
