/*
 * Displays a product description that arrives as HTML in the "prod_category_NAME" intent extra,
 * rendered as styled text under a toolbar titled from R.string.descripe.
 */
package com.fenraria.royalcats.features.productDetails.description

import android.os.Bundle
import android.text.Html
import android.widget.TextView

import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.extentions.setToolbar

class DescriptionActivity : BaseActivity() {
    override fun layoutResource(): Int = R.layout.activity_description
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.descripe))
        // Without that extra the text view keeps its layout default.
        intent.getStringExtra("prod_category_NAME")?.let {
            findViewById<TextView>(R.id.tvDetailsProduct).text = Html.fromHtml(it)
        }
    }
}
