/*
 * Shows product categories in a two-column grid that loads more pages as the user scrolls, and
 * opens either sub-categories or a product list when a category is tapped. launching fetches page
 * 1 on scopeIO, then on scopeMain builds the adapter over the shared list and records whether that
 * page was the last. The scroll listener reads isLoading and isLastPage, and when it asks for
 * more, getMoreItems fetches the next page behind a loading footer.
 */
package com.fenraria.royalcats.features.categories

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.products.ProductsUseCaseImpl
import com.fenraria.entities.CategoryModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.extentions.controlLoadingResponse
import com.fenraria.royalcats.core.extentions.controlViews
import com.fenraria.royalcats.core.extentions.controlViewsResponse
import com.fenraria.royalcats.core.extentions.setToolbar
import com.fenraria.royalcats.core.extentions.startActivity
import com.fenraria.royalcats.core.utilities.PaginationScrollListener
import com.fenraria.royalcats.features.products.ProductsListActivity
import com.fenraria.royalcats.features.subCategories.SubCategoriesActivity
import kotlinx.android.synthetic.main.activity_categories.*
import kotlinx.coroutines.launch

class CategoriesActivity : BaseActivity(), CategoriesAdapter.OnCategoriesClicked {


    private var adapter: CategoriesAdapter? = null
    private var isLoading = false
    private var isLastPage = false
    /**
     * Backs the adapter: launching hands this same list to each new adapter, and later pages are
     * appended to it.
     */
    private val list = mutableListOf<CategoryModel?>()
    private var currentPage = 1


    override fun layoutResource() = R.layout.activity_categories

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.all_category))

        init()
        launching()
    }

    private fun init() {
        btnTryAgain?.setOnClickListener { launching() }
        // The same manager goes to the pagination listener and to the list, so the listener
        // measures the grid it is attached to.
        val layoutManager = GridLayoutManager(this, 2)
        rvCategory?.addOnScrollListener(object : PaginationScrollListener(layoutManager) {
            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }

            override fun loadMoreItems() {
                // Raised before the request so further scrolling does not start a second load
                // while this page is pending; it is cleared when the response comes.
                isLoading = true
                getMoreItems()
            }
        })
        rvCategory?.layoutManager = layoutManager

    }


    private fun launching() {
        // Both the first load and the try-again button restart from page 1.
        currentPage = 1

        scopeIO.launch {
            scopeMain.launch {
                controlViews()
            }
            val response = ProductsUseCaseImpl().getCategories(currentPage)
            scopeMain.launch {
                if (response is Results.Success) {
                    // Each success makes a fresh adapter over the same list, then clearData runs
                    // before page 1 is added, so a retry starts from an empty adapter.
                    adapter = CategoriesAdapter(list, this@CategoriesActivity)
                    rvCategory.adapter = adapter
                    adapter?.clearData()
                    adapter?.addMoreInList(response.value?.data)

                    // With last_page 3, this becomes true only once page 3 has loaded, and the
                    // listener then stops asking for more.
                    response.value?.let { isLastPage = it.last_page == currentPage }
                }
                controlViewsResponse(response)
            }

        }

    }

    private fun getMoreItems() {
        // The page number is advanced before the request, so with page 1 shown this asks for page
        // 2.
        currentPage += 1
        adapter?.addLoadingFooter()
        scopeIO.launch {

            val response = ProductsUseCaseImpl().getCategories(currentPage)


            scopeMain.launch {
                if (response is Results.Success) {
                    adapter?.removeLoadingFooter()
                    adapter?.addMoreInList(response.value?.data)
                    response.value?.let { isLastPage = it.last_page == currentPage }
                    isLoading = false

                } else {
                    // A failed page comes off again, so the next scroll asks for it anew.
                    adapter?.removeLoadingFooter()
                    currentPage -= 1
                    isLoading = false
                    controlLoadingResponse(response)
                }
            }

        }
    }

    /**
     * A category with sub-categories opens SubCategoriesActivity under category_id; any other
     * opens ProductsListActivity, where the id travels under the key prod_category_NAME.
     */
    override fun onCategoriesClick(categoryModel: CategoryModel) {
        if (categoryModel.hasSubCategory) {
            val pairs = arrayOf(
                "category_id" to categoryModel.id,
                "category_NAME" to categoryModel.name
            )
            startActivity<SubCategoriesActivity>(*pairs)
        } else {
            val pairs = arrayOf(
                "prod_category_NAME" to categoryModel.id,
                "titleShowing" to categoryModel.name
            )
            startActivity<ProductsListActivity>(*pairs)
        }
    }
}
