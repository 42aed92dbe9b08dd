/*
 * Walks the address list through its screens: creating an address with pickers and typed fields,
 * editing it, setting another as primary and deleting one. Each step checks both the rows shown
 * and what the server holds. A second test has the first two page requests fail and expects the
 * list to recover on later scrolls. A third opens an address's options, recreates the screen and
 * still taps Edit.
 */
package com.fenraria.royalcats.orders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.royalcats.R
import com.fenraria.royalcats.features.addresses.AddressListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

/** Job 16: the addresses; picking one for an order is in OrderSummaryTest. */
class AddressesTest : ShopperTest() {
    /**
     * Each saved address of page 1 as street, city and default flag, so the server's state
     * compares in one line.
     */
    private fun saved() = get { shopping.getMyAddress(1) }.data.map { "${it.streetName} ${it.cityName} ${it.defaultAddress}" }

    @Test
    fun createEditSetPrimaryAndDelete() {
        newUser()
        val screen = Robolectric.buildActivity(AddressListActivity::class.java).setup()
        val list = screen.get()
        list.click(R.id.fabCreate)
        val create = next(list)
        create.click(R.id.tieArea)
        tap("Centre")
        create.type(R.id.tieCity, "Dammam")
        create.type(R.id.tieStreet, "Olaya Street")
        create.type(R.id.tieBuilding, "7")
        create.type(R.id.tieMarkAddress, "Near the park")
        create.click(R.id.tieCountryCode)
        tap("Saudi Arabia   ( +966 )")
        create.type(R.id.tiePhone, phone)
        create.click(R.id.btnOKing)
        waitUntil { create.isFinishing }
        // Paused and resumed after the create screen finishes; the new row is read only after
        // that.
        screen.pause().resume()
        val row = list.row(R.id.rvAddress, 0)
        assertEquals("+966$phone", row.text(R.id.tvMyPhone))
        // The full address joins area, city, street, building and landmark with " , ".
        assertEquals("Centre ,  Dammam , Olaya Street , 7 , Near the park", row.text(R.id.tvFullAddree))

        row.findViewById<View>(R.id.ivOptions).performClick()
        tap("Edit")
        val edit = next(list)
        assertEquals("Dammam", edit.text(R.id.tieCity))
        edit.type(R.id.tieCity, "jeddah")
        edit.click(R.id.btnOKing)
        waitUntil { edit.isFinishing }
        // "jeddah" was typed, yet the saved city reads Jeddah, and the address stays the default
        // (1).
        assertEquals(listOf("Olaya Street Jeddah 1"), saved())

        addAddress(street = "Tahlia Street")
        screen.pause().resume()
        val rv = list.findViewById<RecyclerView>(R.id.rvAddress)
        val second = list.row(R.id.rvAddress, 1, 2)
        val shown = rv.adapter
        second.findViewById<View>(R.id.ivOptions).performClick()
        tap("Set as primary")
        // The adapter being replaced is the sign that the list reloaded after the change.
        waitUntil { rv.adapter !== shown }
        assertEquals(listOf("Olaya Street Jeddah 0", "Tahlia Street Riyadh 1"), saved())

        list.row(R.id.rvAddress, 0, 2).findViewById<View>(R.id.ivOptions).performClick()
        tap("Delete")
        // Delete asks for confirmation before the row goes.
        tap("Yes")
        waitUntil { rv.adapter!!.itemCount == 1 }
        assertEquals(listOf("Tahlia Street Riyadh 1"), saved())
    }

    @Test
    fun aPageThatFailedLoadsOnALaterScroll() {
        newUser()
        repeat(6) { addAddress(street = "Street $it") }
        // The next two address fetches fail, so all six must still show after later scrolls.
        shop.failNext("GET get-addresses", 2)
        pagesOnAfterAFailure(6) { launch(AddressListActivity::class.java).findViewById(R.id.rvAddress) }
    }

    @Test
    fun theOptionsOfAnAddressOutliveTheScreensRecreation() {
        newUser()
        addAddress()
        val screen = Robolectric.buildActivity(AddressListActivity::class.java).setup()
        screen.get().row(R.id.rvAddress, 0).findViewById<View>(R.id.ivOptions).performClick()
        // Lets the options show before the activity is recreated. Edit is tapped after recreation
        // and still opens the editor with this address.
        ShadowLooper.idleMainLooper()
        screen.recreate()
        tap("Edit")
        assertEquals("Olaya Street", next(screen.get()).text(R.id.tieStreet))
    }
}
