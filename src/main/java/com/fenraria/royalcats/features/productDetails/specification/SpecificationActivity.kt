/*
 * Shows the product specification entries handed over by the launching intent as a vertical list
 * under a toolbar titled with the specification string.
 */
package com.fenraria.royalcats.features.productDetails.specification

import android.os.Bundle
import com.fenraria.entities.productDetails.SpecificationModel
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.extentions.setToolbar
import com.fenraria.royalcats.features.productDetails.SpecificationAdapter
import kotlinx.android.synthetic.main.activity_specification.*

class SpecificationActivity : BaseActivity() {

    override fun layoutResource(): Int = R.layout.activity_specification

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.specification))
        init()
    }

    private fun init() {
        // The caller must put the list under exactly this extra key. Any other key yields null
        // here.
        val list = intent.getParcelableArrayListExtra<SpecificationModel>("prod_category_NAME")
        // When the extra is absent, no layout manager or adapter is attached, so the list stays
        // empty.
        if (list != null) {
            rvSpecification.layoutManager = LinearLayoutManager(this)
            rvSpecification.adapter = SpecificationAdapter(list)
        }
    }

}
