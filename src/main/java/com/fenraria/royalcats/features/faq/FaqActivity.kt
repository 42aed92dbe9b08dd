/*
 * Shows the FAQ list. init fetches it through MutualUseCaseImpl.getFaq on scopeIO. Then, on
 * scopeMain, it fills rvFaq with a FaqAdapter when the result is Success and passes every result
 * to controlViewsResponse. The try-again button reruns init.
 */
package com.fenraria.royalcats.features.faq

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.mutual.MutualUseCaseImpl
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.extentions.controlViews
import com.fenraria.royalcats.core.extentions.controlViewsResponse
import com.fenraria.royalcats.core.extentions.setToolbar
import kotlinx.android.synthetic.main.activity_faq.*
import kotlinx.coroutines.launch

class FaqActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.nav_faq))

        init()
        // The safe call means no listener is set when btnTryAgain is null.
        btnTryAgain?.setOnClickListener { init() }
    }

    private fun init() {
        scopeIO.launch {
            scopeMain.launch { controlViews() }
            val useCase = MutualUseCaseImpl()
            val response = useCase.getFaq()
            scopeMain.launch {

                if (response is Results.Success) {
                    // A new layout manager and adapter are set on each successful load, so a retry
                    // replaces the list.
                    rvFaq.layoutManager = LinearLayoutManager(this@FaqActivity)
                    // The !! throws if a Success carries a null value.
                    rvFaq.adapter = FaqAdapter(response.value!!)
                }
                controlViewsResponse(response)
            }
        }
    }

    override fun layoutResource() = R.layout.activity_faq
}
