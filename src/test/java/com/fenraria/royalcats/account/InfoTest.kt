/*
 * Exercises the contact, send-message, FAQ and static page screens against the shop server. Each
 * test launches a screen directly and waits for its data to load. It then checks the intents
 * started, the visible text, or what the server printed. printed captures standard output around a
 * block so the request body logged by the server can be matched. message fills the send-message
 * form and leaves submitting to the caller.
 */
package com.fenraria.royalcats.account

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.royalcats.AppTest
import com.fenraria.royalcats.R
import com.fenraria.royalcats.features.contactUs.ContactUsActivity
import com.fenraria.royalcats.features.contactUs.sendMessage.SendMessageActivity
import com.fenraria.royalcats.features.faq.FaqActivity
import com.fenraria.royalcats.features.pages.PagesActivity
import com.fenraria.royalcats.features.splash.SplashActivity
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** Jobs 24–26: contact us and its message form, the FAQ, the terms and about pages. */
class InfoTest : AppTest() {

    /** Runs [block] and returns what the stand-in printed meanwhile (it prints each message it takes). */
    private fun printed(block: () -> Unit): String {
        // Standard output is swapped for a UTF-8 buffer and restored in finally, so a failing
        // block does not leave later output captured.
        val out = System.out
        val copy = ByteArrayOutputStream()
        System.setOut(PrintStream(copy, true, "UTF-8"))
        try { block() } finally { System.setOut(out) }
        return copy.toString("UTF-8")
    }

    private fun message(name: String, mail: String, message: String): SendMessageActivity {
        val form = launch(SendMessageActivity::class.java)
        form.type(R.id.tieFullName, name)
        form.type(R.id.tieMail, mail)
        // Country code and phone are fixed; only the name, mail and message vary between callers.
        form.type(R.id.tieCountryCode, "+966")
        form.type(R.id.tiePhone, "500000077")
        form.type(R.id.tieMsg, message)
        return form
    }

    @Test
    fun contactUsStartsTheShopsIntentsAndSendsAMessage() {
        val contact = launch(ContactUsActivity::class.java)
        // The container turns visible only once the contact data has loaded, so the buttons are
        // used after that.
        waitUntil { contact.findViewById<View>(R.id.viewContainer).visibility == View.VISIBLE }
        // nextStartedActivity removes the intent it returns, so each click is checked against its
        // own intent, reduced to its action and data URI.
        val started = listOf(R.id.viewContactPhone, R.id.viewContactWhats, R.id.viewContactInsta).map {
            contact.click(it)
            shadowOf(contact).nextStartedActivity.let { i -> i.action + " " + i.data }
        }
        assertEquals(listOf("android.intent.action.DIAL tel:+966500000099", "android.intent.action.VIEW https://wa.me/+966500000098",
            "android.intent.action.VIEW https://instagram.com/shop.example"), started)
        contact.click(R.id.viewContactMail)
        assertTrue(next(contact) is SendMessageActivity)

        val form = message("Omar", "omar@mail.com", "Where is my order?")
        val log = printed {
            // Sending counts as done when the form starts the splash screen. The wait runs inside
            // printed so that the server's log of the request is captured.
            form.click(R.id.btnConfirm)
            waitUntil { shadowOf(form).nextStartedActivity?.component?.className == SplashActivity::class.java.name }
        }
        // The body must match as JSON with these keys in this order, with the phone kept apart
        // from its country code. The log is the failure message.
        assertTrue(log, log.contains("{\"name\":\"Omar\",\"email\":\"omar@mail.com\",\"country_code\":\"+966\",\"phone\":\"500000077\",\"message\":\"Where is my order?\"}"))
    }

    @Test
    fun anInvalidEmailOrAnEmptyMessageIsNotSent() {
        // Each case leaves exactly one field invalid, a mail without @ or an empty message, and
        // the error must land on that field's layout.
        for ((mail, text, field) in listOf(Triple("omar.mail.com", "Hi", R.id.tilMail), Triple("omar@mail.com", "", R.id.tilMsg))) {
            val form = message("Omar", mail, text)
            form.click(R.id.btnConfirm)
            assertTrue(form.findViewById<TextInputLayout>(field).error != null)
            // No toast and no started screen show that the form was not submitted.
            assertTrue(ShadowToast.getLatestToast() == null && shadowOf(form).nextStartedActivity == null)
        }
    }

    @Test
    fun faqAnswersOpenAndClose() {
        val faq = launch(FaqActivity::class.java)
        val list = faq.findViewById<RecyclerView>(R.id.rvFaq)
        // Rows count as children only once the list has laid them out; the server's FAQ gives
        // three.
        waitUntil { list.childCount == 3 }
        val row = list.getChildAt(0)
        val answer = row.findViewById<View>(R.id.tvAnswer)
        // Activity.text reads the first view with that id, which here is the first row's question.
        assertEquals("How long does delivery take?" to View.GONE, faq.text(R.id.tvQuestion) to answer.visibility)
        row.findViewById<View>(R.id.viewQuestion).performClick()
        // Each click on the question area toggles the answer: GONE, then VISIBLE, then GONE again.
        waitUntil { list.getChildAt(0).findViewById<View>(R.id.tvAnswer).visibility == View.VISIBLE }
        assertEquals("Up to five days.", faq.text(R.id.tvAnswer))
        list.getChildAt(0).findViewById<View>(R.id.viewQuestion).performClick()
        waitUntil { list.getChildAt(0).findViewById<View>(R.id.tvAnswer).visibility == View.GONE }
    }

    @Test
    fun pagesShowTheTermsAndTheAboutText() {
        for ((type, title, text) in listOf(Triple(1, "Terms and conditions", "Orders are delivered"), Triple(2, "About the app", "A small shop"))) {
            // my_type picks the page: 1 gives the terms, 2 the about text, and the action bar
            // title follows it.
            val page = launch(PagesActivity::class.java, Intent().putExtra("my_type", type))
            // The content arrives from the server, so it is read only once it is non-empty.
            waitUntil { page.text(R.id.tvContentPage).isNotEmpty() }
            assertEquals(title, page.supportActionBar!!.title)
            assertTrue(page.text(R.id.tvContentPage), page.text(R.id.tvContentPage).contains(text))
        }
    }
}
