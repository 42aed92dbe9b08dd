/*
 * Shows a paged list of subcategories for the category id passed in the launching intent, and
 * opens a product list when one is tapped. launching resets to page one and fetches on the IO
 * scope. Back on the main scope it builds a fresh adapter over the shared list and fills it.
 * getMoreItems, triggered from the scroll listener, appends later pages behind a loading footer.
 * The isLoading and isLastPage flags are read by the listener, currentPage holds the last page
 * requested, and the retry button reruns the first-page load.
 */
package com.fenraria.royalcats.features.subCategories

import android.os.Bundle
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.products.ProductsUseCaseImpl
import com.fenraria.entities.CategoryModel
import com.fenraria.entities.base.PaginationModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.extentions.controlLoadingResponse
import com.fenraria.royalcats.core.extentions.controlViews
import com.fenraria.royalcats.core.extentions.controlViewsResponse
import com.fenraria.royalcats.core.extentions.setToolbar
import com.fenraria.royalcats.core.extentions.startActivity
import com.fenraria.royalcats.core.utilities.PaginationScrollListener
import com.fenraria.royalcats.features.products.ProductsListActivity
import kotlinx.coroutines.launch

class SubCategoriesActivity : BaseActivity(), SubCategoriesAdapter.OnSubCategoryClicked {
    override fun layoutResource() = R.layout.activity_sub_categories

    private var categoryName : String?= null
    var isLastPage = false
    var isLoading = false
    var adapter: SubCategoriesAdapter?=null
    val list:MutableList<CategoryModel> = mutableListOf()
    var currentPage =1
    /**
     * Stays -1 when the intent has no category_id extra, and that value is still sent to
     * getSubCategories.
     */
    var categoryId = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        categoryId = intent.getIntExtra("category_id",-1)
        categoryName = intent.getStringExtra("category_NAME")
        setToolbar(categoryName)
        init()
        launching()
        // Retrying goes through launching, so it always starts again from page one.
        findViewById<Button>(R.id.btnTryAgain)?.setOnClickListener {
            launching()
        }
    }
    private fun init(){
        val layoutManager = LinearLayoutManager(this)
        // Loads the next page when the list is scrolled near its end
        findViewById<RecyclerView>(R.id.rvSubCategory)?.addOnScrollListener(object : PaginationScrollListener(layoutManager) {
            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }

            override fun loadMoreItems() {
                // Set here and cleared only in the response handler, so the flag the listener
                // reads stays true for the whole fetch.
                isLoading = true
                getMoreItems()
            }
        })
        // The same layoutManager instance is given to both the listener and the RecyclerView.
        findViewById<RecyclerView>(R.id.rvSubCategory)?.layoutManager = layoutManager
    }
    private fun launching(){
        // Resetting here lets a retry after several loaded pages start over rather than continue.
        currentPage = 1
        scopeIO.launch {
                scopeMain.launch {
                    controlViews()
                }
                val useCase = ProductsUseCaseImpl()
                val response = useCase.getSubCategories(categoryId,currentPage)
                scopeMain.launch {
                    if(response is Results.Success){
                        // Each successful first-page load builds a new adapter over the shared
                        // list field and calls clearData before adding the page.
                        adapter = SubCategoriesAdapter(list,this@SubCategoriesActivity)
                        findViewById<RecyclerView>(R.id.rvSubCategory).adapter = adapter
                        adapter?.clearData()
                        val data = response.value as PaginationModel<CategoryModel>?
                        adapter?.addMoreInList(data?.data)
                        // Example: with last_page 3, page 1 leaves isLastPage false, and once
                        // currentPage reaches 3 it becomes true; a null body leaves the flag
                        // unchanged.
                        data?.let { page ->
                            isLastPage = page.last_page == currentPage
                        }
                    }
                   // Runs for both success and failure, so the shown views follow whatever the
                   // response was.
                   controlViewsResponse(response)
                }
        }
    }
    private fun getMoreItems(){
        // Incremented before the request is made; the failure branch below steps it back.
        currentPage ++
        adapter?.addLoadingFooter()
        scopeIO.launch {
                val useCase = ProductsUseCaseImpl()
                val response = useCase.getSubCategories(categoryId,currentPage)
                scopeMain.launch {
                    if(response is Results.Success){
                        adapter?.removeLoadingFooter()
                        val data = response.value as PaginationModel<CategoryModel>?
                        adapter?.addMoreInList(data?.data)
                        data?.let { page ->
                            isLastPage = page.last_page == currentPage
                        }
                        isLoading = false
                    } else {
                        // A failed page comes off again, so the next scroll asks for it anew.
                        adapter?.removeLoadingFooter()
                        currentPage--
                        isLoading = false
                        // Only this failure path hands the response to controlLoadingResponse; a
                        // successful extra page reports nothing.
                        controlLoadingResponse(response)
                    }
                }
        }
    }
    /**
     * The category id is sent under the "prod_category_NAME" key and the name under
     * "titleShowing".
     */
    override fun onSubCategoryClick(categoryModel: CategoryModel) {
        startActivity<ProductsListActivity>(
            "prod_category_NAME" to categoryModel.id,
            "titleShowing" to categoryModel.name
        )
    }

}
