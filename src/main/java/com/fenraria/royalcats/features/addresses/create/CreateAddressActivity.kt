/*
 * Screen for entering a delivery address, which edits an existing one when an AddressModel arrives
 * in the "address" extra and creates a new one otherwise. Country code and area are chosen through
 * Processing pickers, and the area picker also stores the region id that is sent to the server. On
 * submit, validate() gates the request. The use case then runs on scopeIO, and the result is
 * handled on scopeMain: after a create started from the cart the user goes on to the order
 * summary, and in every other success the screen toasts and goes back.
 */
package com.fenraria.royalcats.features.addresses.create

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.products.ProductsUseCaseImpl
import com.fenraria.entities.AddressModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.extentions.controlLoadingResponse
import com.fenraria.royalcats.core.extentions.setToolbar
import com.fenraria.royalcats.core.extentions.toasting
import com.fenraria.royalcats.core.extentions.value
import com.fenraria.royalcats.core.process.Processing
import com.fenraria.royalcats.core.utilities.ValidationLayer
import com.fenraria.royalcats.features.orderSummary.OrderSummaryActivity
import kotlinx.android.synthetic.main.activity_create_address.*
import kotlinx.coroutines.launch

class CreateAddressActivity : BaseActivity() {

    private var addressModel: AddressModel? = null
    /**
     * A value of -1 means no region has been chosen yet. Only the prefill in init() or the area
     * picker changes it, and validate() checks the area text rather than this id.
     */
    private var selectedRegionId: Int = -1
    private var isFromCart = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addressModel = intent.getParcelableExtra("address")
        isFromCart = intent.getBooleanExtra("isFromCart", false)
        Log.e(" dsssssf ", " $isFromCart")
        // Binds the loading dialog to this activity before createAddress or editAddress call
        // showLoadingDialog.
        attachContextToLoadingDialog(this)
        if (addressModel != null)
            setToolbar(getString(R.string.edit_address))
        else
            setToolbar(getString(R.string.create_address))
        init()
        clickers()
    }

    private fun init() {
        val model = addressModel
        if (model != null) {
            selectedRegionId = model.regionId
            tieArea.setText(model.regionName)
            tieCity.setText(model.cityName)
            tieStreet.setText(model.streetName)
            tieBuilding.setText(model.buildingNumber)
            // The mark field is filled only when tradeMark is non-null.
            model.tradeMark?.let { tieMarkAddress.setText(it) }
            tieCountryCode.setText(model.countryCode)
            tiePhone.setText(model.phone)
        }
    }

    private fun clickers() {
        tieCountryCode.setOnClickListener {
            Processing.selectingCountry(this) { tieCountryCode.setText(it.countryCode) }
        }
        btnOKing.setOnClickListener {
            if (validate()) {
                // The same addressModel null check that set the toolbar title in onCreate picks
                // create or edit mode here.
                if (addressModel == null) createAddress()
                else editAddress()
            }
        }
        tieArea.setOnClickListener {
            (Processing.selectingRegions(this) { model ->
                selectedRegionId = model.id
                tieArea.setText(model.name)
            })
        }
    }

    private fun createAddress() {
        scopeIO.launch {
            // UI calls are posted to scopeMain because this block runs on scopeIO.
            scopeMain.launch { showLoadingDialog() }
            val response = ProductsUseCaseImpl().createAddress(
                selectedRegionId,
                tieCity.value(), tieStreet.value(), tieBuilding.value(), tieMarkAddress.value(),
                tieCountryCode.value(), tiePhone.value()
            )
            scopeMain.launch {
                dismissLoadingDialog()
                if (response is Results.Success) {
                    // From the cart, the flow opens the order summary and finishes this screen, so
                    // pressing back does not return to the form.
                    if (isFromCart) {
                        startActivity(
                            Intent(
                                this@CreateAddressActivity,
                                OrderSummaryActivity::class.java
                            )
                        )
                        finish()
                    } else {
                        toasting(R.string.success)
                        onBackPressed()
                    }
                }
                // This runs for both success and failure results, and on success it runs after
                // navigation has already been started.
                controlLoadingResponse(response)
            }
        }
    }

    private fun editAddress() {
        scopeIO.launch {
            scopeMain.launch { showLoadingDialog() }
            val response = ProductsUseCaseImpl().editAddress(
                selectedRegionId, tieCity.value(), tieStreet.value(), tieBuilding.value(),
                tieMarkAddress.value(), tieCountryCode.value(), tiePhone.value(), addressModel!!.id
            )
            scopeMain.launch {
                dismissLoadingDialog()
                if (response is Results.Success) {
                    toasting(R.string.success)
                    onBackPressed()
                }
                controlLoadingResponse(response)
            }
        }
    }

    private fun validate(): Boolean {
        // Every check runs even after an earlier one fails, so each invalid field shows its own
        // error. Focus ends on the last failing field: with an empty city and a bad phone, the
        // phone field keeps focus.
        var isValid = true
        if (!ValidationLayer.validateEmpty(tilArea, tieArea)) {
            tieArea.requestFocus()
            isValid = false
        }
        if (!ValidationLayer.validateEmpty(tilCity, tieCity)) {
            tieCity.requestFocus()
            isValid = false
        }
        if (!ValidationLayer.validateEmpty(tilStreet, tieStreet)) {
            tieStreet.requestFocus()
            isValid = false
        }
        if (!ValidationLayer.validateEmpty(tilBuilding, tieBuilding)) {
            tieBuilding.requestFocus()
            isValid = false
        }
        if (!ValidationLayer.validateEmpty(tilCountryCode, tieCountryCode)) {
            tieCountryCode.requestFocus()
            isValid = false
        }
        if (!ValidationLayer.validatePhone(tilPhone, tiePhone)) {
            tiePhone.requestFocus()
            isValid = false
        }
        return isValid
    }

    override fun layoutResource() = R.layout.activity_create_address

}
