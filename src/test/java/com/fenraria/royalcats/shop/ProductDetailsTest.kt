/*
 * Checks the product details screen. Choosing options replaces the shown product and its prices.
 * Quantity is bounded by stock, every option group must be chosen before adding, and adding offers
 * the cart. Pictures, favourite, share and the description, specification and rating screens are
 * also checked. The choose helper waits after each option click for the replaced product, so every
 * check after it sees the new data.
 */
package com.fenraria.royalcats.shop

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenraria.royalcats.R
import com.fenraria.royalcats.features.cart.CartActivity
import com.fenraria.royalcats.features.home.HomeActivity
import com.fenraria.royalcats.features.home.ProductHomeAdapter
import com.fenraria.royalcats.features.productDetails.ProductDetailsActivity
import com.fenraria.royalcats.features.productDetails.description.DescriptionActivity
import com.fenraria.royalcats.features.productDetails.rates.RateActivity
import com.fenraria.royalcats.features.productDetails.specification.SpecificationActivity
import com.fenraria.royalcats.features.splash.SplashActivity
import com.fenraria.royalcats.subFeature.appViewer.AppViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Job 12: product details. */
class ProductDetailsTest : ShopTest() {
    /**
     * Launches details for a product id and waits until the name shows, so the product has loaded
     * before any click.
     */
    private fun details(id: Int, name: String) = launch(ProductDetailsActivity::class.java, Intent().putExtra("Product_id", id))
        .also { d -> waitUntil { d.text(R.id.tvProductNameDetails) == name } }

    /** Picks option [i] of group [group] and waits for the options request to replace the product. */
    private fun ProductDetailsActivity.choose(group: Int, i: Int) {
        val groups = list(R.id.rvOptionsProduct)
        val shown = groups.adapter
        groups.row(group).findViewById<RecyclerView>(R.id.rvGroupOptions).row(i).performClick()
        // Waits for rvOptionsProduct to hold a different adapter instance than before the click,
        // which marks that the replaced product has been bound.
        waitUntil { groups.adapter !== shown }
    }

    @Test
    fun optionsReplaceTheProductAndAddingOpensTheCart() {
        newUser()
        val home = launch(HomeActivity::class.java)
        val latest = home.list(R.id.rvLatestProduct)
        // All four latest products must be bound before row 2, the collar, is opened.
        waitUntil { latest.count() == 4 }
        latest.row(2).performClick()
        val details = next(home) as ProductDetailsActivity
        waitUntil { details.text(R.id.tvProductNameDetails) == "Leather collar" }
        assertEquals("35.0 SAR", details.text(R.id.tvPriceGreyInProduct))
        details.choose(0, 1) // blue
        details.choose(1, 1) // medium: 38, now 30
        assertEquals("38.0 SAR", details.text(R.id.tvPriceGreyInProduct))
        assertEquals("30.0 SAR", details.text(R.id.tvPriceBlueInProduct))
        val grey = details.findViewById<TextView>(R.id.tvPriceGreyInProduct)
        // With a discount, the grey price is the old one and is struck through.
        assertTrue(grey.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        details.click(R.id.tvIncreaseCount)
        details.click(R.id.floating_action_button)
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertTrue(next(details) is CartActivity)
        // One increase from the starting count of 1 puts a single line with a count of 2 in the
        // cart.
        assertEquals(listOf(112 to 2), cart())
        details.choose(1, 0) // small: 35, no discount
        assertEquals("35.0 SAR", details.text(R.id.tvPriceGreyInProduct))
        assertEquals(0, grey.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG)
    }

    @Test
    fun quantityStaysWithinStockAndEveryGroupMustBeChosen() {
        newUser()
        val details = details(6, "Cosy bed") // medium 4 in store, large 2
        // Medium has 4 in stock, so five increases stop at 4, and the last one shows the max_store
        // toast.
        repeat(5) { details.click(R.id.tvIncreaseCount) }
        assertEquals("4", details.text(R.id.tvCurrentCount))
        assertEquals(details.getString(R.string.max_store), ShadowToast.getTextOfLatestToast())
        repeat(5) { details.click(R.id.tvDecreaseCount) }
        assertEquals("1", details.text(R.id.tvCurrentCount))
        details.choose(1, 1) // large; the colour is left unchosen
        // Large has 2 in stock, so three increases from 1 stop at 2.
        repeat(3) { details.click(R.id.tvIncreaseCount) }
        assertEquals("2", details.text(R.id.tvCurrentCount))
        details.click(R.id.floating_action_button)
        // The colour group was left unchosen, so adding is refused with a toast ending in that
        // group's name.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Colour"))
        // Idling lets any pending request finish before the cart is checked as empty.
        idle()
        assertEquals(emptyList<Any>(), cart())
    }

    @Test
    fun picturesFavouriteShareAndTheProductsOtherScreens() {
        newUser()
        val details = details(1, "Dry food 2 kg")
        val pictures = details.findViewById<ViewPager2>(R.id.vpSlider).getChildAt(0) as RecyclerView
        pictures.row(0).performClick()
        val viewer = next(details) as AppViewerActivity
        assertEquals(2, viewer.findViewById<ViewPager2>(R.id.vpImageSlider).adapter!!.itemCount)
        viewer.list(R.id.rvThumb).row(1).performClick()
        assertEquals(1, viewer.findViewById<ViewPager2>(R.id.vpImageSlider).currentItem)

        shadowOf(details).clickMenuItem(R.id.action_like)
        waitUntil { wishes() == listOf(1) }

        // Storage permissions are granted before share is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(details).clickMenuItem(R.id.action_share)
        // Share starts a chooser whose EXTRA_INTENT holds the real intent. Its text is the product
        // name, a newline, then the product link.
        val shared = started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shared.startsWith("Dry food 2 kg\n"))
        // the link reaches Splash through its filter (StartDetailsTest follows Splash on to the product)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(shared.lines()[1]))
        assertEquals("https://store.example/product-details/1", link.dataString)
        // resolveActivity checks that the manifest's intent filter sends that link to
        // SplashActivity.
        assertEquals(SplashActivity::class.java.name, details.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        // A product with no pictures still shares its name and link.
        val litter = details(7, "Clumping litter 10 L") // no pictures
        shadowOf(litter).clickMenuItem(R.id.action_share)
        assertTrue(started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Clumping litter 10 L\n"))

        details.click(R.id.viewDescription)
        assertTrue(next(details).let { it is DescriptionActivity && it.text(R.id.tvDetailsProduct).trim() == "Complete dry food for adult cats." })
        details.click(R.id.viewSpecific)
        assertEquals(1, (next(details) as SpecificationActivity).list(R.id.rvSpecification).count())
        details.click(R.id.viewRating)
        val rates = next(details) as RateActivity
        waitUntil { rates.list(R.id.rvRates).count() > 0 }
        // The similar products list holds only the other food product.
        assertEquals(listOf("Wet food pouches"), (details.list(R.id.rvSimilarProduct).adapter as ProductHomeAdapter).list.map { it.name })
    }
}
