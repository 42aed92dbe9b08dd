package com.fenraria.royalcats.orders

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.authorize.AuthorizeUseCaseImpl
import com.fenraria.domain.useCases.products.ProductsUseCaseImpl
import com.fenraria.royalcats.AppTest
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A new account of this test's own (registered through the domain), its cart and address filled the same way. */
abstract class ShopperTest : AppTest() {
    val shopping get() = ProductsUseCaseImpl()
    lateinit var phone: String

    fun newUser() {
        phone = newUser(name = "Buyer")
        ShadowToast.reset()
    }

    /** Lines of product type id to count. */
    fun fill(vararg lines: Pair<Int, Int>) = runBlocking {
        lines.forEach { check(shopping.addToCartWithOption(it.first, it.second, emptyList()) is Results.Success) }
    }

    fun addAddress(region: Int = 2, street: String = "Olaya Street") = runBlocking {
        check(shopping.createAddress(region, "1", street, "7", "", "+966", phone) is Results.Success)
    }

    /** A new user's order of one litter paid on delivery; its id. */
    fun order(): Int {
        newUser()
        fill(115 to 1)
        addAddress()
        get { shopping.makeOrder(get { shopping.getMyAddress(1) }.data[0].id, 1, null) }
        return get { shopping.getMyOrders(1) }.data[0].id
    }

    fun <T> get(call: suspend () -> Results<T>): T = runBlocking { (call() as Results.Success).value!! }

    /** The row at [position] once the list shows at least [count] rows. */
    fun Activity.row(list: Int, position: Int, count: Int = position + 1): View {
        val rv = findViewById<RecyclerView>(list)
        waitUntil { (rv.adapter?.itemCount ?: 0) >= count && rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The row of [list] whose view [id] shows [value], once it is on screen. */
    fun Activity.rowShowing(list: Int, id: Int, value: String): View {
        val rv = findViewById<RecyclerView>(list)
        var row: View? = null
        waitUntil { (0 until (rv.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { p -> rv.findViewHolderForAdapterPosition(p)?.itemView?.takeIf { it.text(id) == value } }.also { row = it } != null }
        return row!!
    }

    fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** Taps the view showing [label] in the dialog or sheet on screen (or its clickable parent). */
    fun tap(label: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == label) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var hit: View? = null
        waitUntil { ShadowDialog.getShownDialogs().filter { it.isShowing }.reversed().firstNotNullOfOrNull { find(it.window!!.decorView) }.also { hit = it } != null }
        generateSequence(hit) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    fun toast(): String = waitForToast().also { ShadowToast.reset() }
}
