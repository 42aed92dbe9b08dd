/*
 * Shows the contact screen: it sets the toolbar title, starts loading the contact details and
 * wires the tap handlers. Loading runs on the IO scope and hands each view update to the main
 * scope, and the try-again button reruns the same load. The phone, WhatsApp and Instagram rows
 * read the loaded model, while the mail row opens SendMessageActivity.
 */
package com.fenraria.royalcats.features.contactUs

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.mutual.MutualUseCaseImpl
import com.fenraria.entities.ContactModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.extentions.controlViews
import com.fenraria.royalcats.core.extentions.controlViewsResponse
import com.fenraria.royalcats.core.extentions.setToolbar
import com.fenraria.royalcats.core.utilities.IntentsForActions
import com.fenraria.royalcats.features.contactUs.sendMessage.SendMessageActivity
import kotlinx.coroutines.launch

class ContactUsActivity : BaseActivity() {

    override fun layoutResource() = R.layout.activity_contact_us
    /**
     * Assigned only when the load returns Results.Success; the phone, WhatsApp and Instagram
     * handlers read it.
     */
    private lateinit var model: ContactModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.nav_contact))
        init()
        clickers()

        val button = findViewById<Button>(R.id.btnTryAgain)
        // The safe call skips wiring when the layout has no view with this id and findViewById
        // returns null.
        button?.setOnClickListener {
            init()
        }
    }

    // Loads the contact data on the IO scope and updates the views on the main scope.
    private fun init() {
        scopeIO.launch {
            // Posted to the main scope because views may only be touched on the UI thread.
            scopeMain.launch { controlViews() }
            val response = MutualUseCaseImpl().getContactUs()
            scopeMain.launch {
                if (response is Results.Success) {
                    model = response.value!!
                }
                // Runs for every result, not only success, so the views reflect failures too.
                controlViewsResponse(response)
            }
        }
    }

    private fun clickers() {

        findViewById<LinearLayout>(R.id.viewContactPhone).setOnClickListener {
            IntentsForActions.callNumber(this, model.phone)
        }

        findViewById<LinearLayout>(R.id.viewContactWhats).setOnClickListener {
            IntentsForActions.whatsApp(this, model.whatsappNumber)
        }

        findViewById<LinearLayout>(R.id.viewContactInsta).setOnClickListener {
            IntentsForActions.instgram(this, model.instagramLink)
        }

        findViewById<LinearLayout>(R.id.viewContactMail).setOnClickListener {
            startActivity(Intent(this, SendMessageActivity::class.java))
        }
    }
}
