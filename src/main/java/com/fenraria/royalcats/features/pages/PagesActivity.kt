/*
 * Shows a single HTML text page, choosing between terms and about content from the launching
 * intent's "my_type" extra and loading it through MutualUseCaseImpl.getPages. The fetch runs on
 * scopeIO, while view updates are posted to scopeMain before and after it, and the retry button
 * repeats the same load.
 */
package com.fenraria.royalcats.features.pages

import android.os.Bundle
import android.text.Html
import android.widget.Button
import android.widget.TextView
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.mutual.MutualUseCaseImpl
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.extentions.controlViews
import com.fenraria.royalcats.core.extentions.controlViewsResponse
import com.fenraria.royalcats.core.extentions.setToolbar
import kotlinx.coroutines.launch

class PagesActivity : BaseActivity() {
    private var type: Int = 1
    private lateinit var query: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the value 1, or a missing extra, which defaults to 1, selects terms; any other
        // value, such as 2, selects "about".
        type = intent.getIntExtra("my_type", 1)
        if (type == 1) {
            this.setToolbar(getString(R.string.nav_terms))
            query = "terms"
        } else{
            this.setToolbar(getString(R.string.nav_aboutapp))
            query = "about"
        }
        // query is lateinit and is read inside the coroutine, so it must be assigned above before
        // init is first called.
        init()
        findViewById<Button>(R.id.btnTryAgain)?.setOnClickListener {
            init()
        }
    }

    override fun layoutResource(): Int {
        return R.layout.activity_pages
    }

    private fun init() {
        scopeIO.launch {
            scopeMain.launch {controlViews()}
            val mutualUseCaseImpl = MutualUseCaseImpl()
            val response = mutualUseCaseImpl.getPages(query)
            scopeMain.launch {
                (response as? Results.Success<*>)?.let {
                    findViewById<TextView>(R.id.tvContentPage).text = Html.fromHtml(it.value as String)
                }
                controlViewsResponse(response)
            }
        }
    }
}
