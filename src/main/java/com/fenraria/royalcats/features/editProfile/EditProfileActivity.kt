/*
 * Lets the user edit their name and email. The fields are prefilled from the stored user data. The
 * confirm button validates both fields and then sends them through
 * ProductsUseCaseImpl.editAccount. The request runs on scopeIO, while the loading dialog and the
 * result handling are posted back to scopeMain. On success a toast is shown and the screen closes.
 */
package com.fenraria.royalcats.features.editProfile

import android.os.Bundle
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.authorize.AuthorizeUseCaseImpl
import com.fenraria.domain.useCases.products.ProductsUseCaseImpl
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.extentions.controlLoadingResponse
import com.fenraria.royalcats.core.extentions.setToolbar
import com.fenraria.royalcats.core.extentions.toasting
import com.fenraria.royalcats.core.extentions.value
import com.fenraria.royalcats.core.utilities.ValidationLayer
import kotlinx.android.synthetic.main.activity_edit_profile.*
import kotlinx.coroutines.launch

class EditProfileActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The loading dialog is bound to this activity here, before editProfile can show it.
        attachContextToLoadingDialog(this@EditProfileActivity)
        setToolbar(getString(R.string.edit_personal_info))

        init()
        clickers()
    }

    private fun init() {
        val userData = AuthorizeUseCaseImpl().getUserData()
        // If no user data is stored, both fields start empty.
        if (userData != null) {
            tieFullName.setText(userData.name)
            tieMail.setText(userData.email)
        }
    }

    private fun clickers() {
        btnConfirm.setOnClickListener {
            if (validate()) {
                editProfile()
            }
        }
    }

    private fun editProfile() {
        scopeIO.launch {
            // This block runs on scopeIO, so each UI step is posted to scopeMain.
            scopeMain.launch { showLoadingDialog() }
            val useCase = ProductsUseCaseImpl()
            val response = useCase.editAccount(tieFullName.value(), tieMail.value())
            scopeMain.launch {
                dismissLoadingDialog()
                if (response is Results.Success) {
                    toasting(R.string.success)
                    onBackPressed()
                }
                // This runs for every response, success included, after the dialog is dismissed.
                controlLoadingResponse(response)
            }
        }
    }

    private fun validate(): Boolean {
        // Both validators always run, so each field can show its own error. isValid becomes true
        // only when the name is filled, and a failed email check resets it. For example, a filled
        // name with a bad email gives false and focuses the email field. If both checks fail, the
        // email field requests focus last.
        var isValid = false

        if (!ValidationLayer.validateEmpty(tilFullName, tieFullName)) {
            tilFullName.requestFocus()
        } else {
            isValid = true
        }

        if (!ValidationLayer.validateEmail(tilMail, tieMail)) {
            tilMail.requestFocus()
            isValid = false
        }
        return isValid
    }

    override fun layoutResource() = R.layout.activity_edit_profile
}
