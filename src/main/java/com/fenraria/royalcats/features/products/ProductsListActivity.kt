/*
 * Shows a paged product list whose query comes from intent extras, the search box, the sort sheet
 * and the filter screen result. launching resets to page 1, fetches on scopeIO and, on success,
 * builds a fresh adapter with that page on scopeMain; the scroll listener then calls getMoreItems
 * to append later pages. currentPage, isLoading and isLastPage are the state both paths share, and
 * getFilterQueryMap rebuilds the request map from the fields on every call. Cart and favourite
 * taps go through Carting only for non-visitors; visitors get a login snackbar.
 */
package com.fenraria.royalcats.features.products

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.EditorInfo

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.authorize.AuthorizeUseCaseImpl
import com.fenraria.domain.useCases.products.ProductsUseCaseImpl
import com.fenraria.entities.ProductModel
import com.fenraria.entities.base.PaginationModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.components.product.ProductAdapter
import com.fenraria.royalcats.core.customViews.modalBottomSheet.ModalBottomSheetDialogFragment
import com.fenraria.royalcats.core.customViews.modalBottomSheet.Option
import com.fenraria.royalcats.core.extentions.closeKeyboard
import com.fenraria.royalcats.core.extentions.controlLoadingResponse
import com.fenraria.royalcats.core.extentions.controlViews
import com.fenraria.royalcats.core.extentions.controlViewsResponse
import com.fenraria.royalcats.core.extentions.gone
import com.fenraria.royalcats.core.extentions.hideKeyboardFrom
import com.fenraria.royalcats.core.extentions.openKeyboard
import com.fenraria.royalcats.core.extentions.setToolbar
import com.fenraria.royalcats.core.extentions.showLoginSnackBar
import com.fenraria.royalcats.core.extentions.startActivity
import com.fenraria.royalcats.core.extentions.startActivityForResult
import com.fenraria.royalcats.core.extentions.value
import com.fenraria.royalcats.core.extentions.visible
import com.fenraria.royalcats.core.process.Carting
import com.fenraria.royalcats.core.utilities.PaginationScrollListener
import com.fenraria.royalcats.features.cart.CartActivity
import com.fenraria.royalcats.features.filter.FilterActivity
import com.fenraria.royalcats.features.productDetails.ProductDetailsActivity

import kotlinx.android.synthetic.main.activity_products_list.*
import kotlinx.coroutines.launch

class ProductsListActivity : BaseActivity(),
    ModalBottomSheetDialogFragment.Listener, ProductAdapter.OnProductAction {
    /**
     * Read once from the intent; when non-null it is sent as "type" in every request.
     */
    private var filterType: String? = null
    private var pageTitle: String? = null
    private var isShowSearchView = false
    /**
     * Starts from the intent extra and is later replaced by the search box text, or cleared to
     * null when the search is closed.
     */
    private var byName: String? = null
    private lateinit var layoutManager: GridLayoutManager
    private var isLineal:Boolean=false
    private var adapter: ProductAdapter?=null

    /**
     * This same list instance is handed to every adapter that updateUiWithFirstPage creates.
     */
    private val list:MutableList<ProductModel?> = mutableListOf()


    // properties
    private var isLastPage = false
    private var isLoading = false
    /**
     * One-based page sent as "page"; launching resets it to 1 and getMoreItems advances it.
     */
    private var currentPage = 1
    /**
     * Defaults to 0 when the extra is missing, and 0 is still sent because getFilterQueryMap
     * leaves category_id out only for -1.
     */
    private var categoryId:Int=0
    /**
     * -1 means the sort sheet opens with nothing preselected.
     */
    private var preSelectedOption:Int=-1   // To Keep last selected Option
    /**
     * Null leaves "order" out of the query; onModalOptionSelected sets it.
     */
    private var sortBy: String?=null
    override fun layoutResource(): Int {
        return R.layout.activity_products_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        categoryId = intent.getIntExtra("prod_category_NAME",0)
        pageTitle = intent.getStringExtra("titleShowing")
        filterType = intent.getStringExtra("typeOdListProduct")
        byName = intent.getStringExtra("searchingWithName")
        // Runs before init and launching, so it comes before the first products request.
        ProductsUseCaseImpl().clearFilter()
        if(pageTitle == null)
            setToolbar(getString(R.string.products))
        else setToolbar(pageTitle!!)
        init()
        launching()
        clickers()
    }

    private fun init() {
        btnTryAgain?.setOnClickListener { launching() }
        // Opens in two columns; the grid and lineal buttons switch spanCount between 2 and 1.
        layoutManager = GridLayoutManager(this,2)
        rvProducts?.addOnScrollListener(object : PaginationScrollListener(layoutManager) {
            override fun isLastPage(): Boolean {  return isLastPage    }
            override fun isLoading(): Boolean {     return isLoading     }
            override fun loadMoreItems() {
                // Set before fetching so the scroll listener starts no second load while this one
                // is pending; getMoreItems clears it when the page comes back.
                isLoading = true
                getMoreItems()
            }
        })
        rvProducts?.layoutManager = layoutManager

    }
    /**
     * Reloads from page 1 for any change of search, sort or filter; isLastPage is recomputed only
     * once the reply succeeds.
     */
    private fun launching() {
        currentPage = 1
        getFilterQueryMap()
        scopeIO.launch {
            scopeMain.launch { controlViews() }
            // Built after currentPage was reset, so this always asks for page 1.
            val results =  ProductsUseCaseImpl().getProducts(getFilterQueryMap())
            scopeMain.launch {
                if (results is Results.Success)
                    // Only a success rebuilds the list, but controlViewsResponse receives every
                    // result, failures included.
                    updateUiWithFirstPage(results)
                controlViewsResponse(results)
            }
        }
    }

    /**
     * Writes the total count, e.g. 37 gives "37" plus the product string, then installs a new
     * adapter holding this first page.
     */
    private fun updateUiWithFirstPage(data: Results.Success<PaginationModel<ProductModel>>) {
        tvProductCount.text = "${data.value?.total} ${getString(R.string.product)}"

        adapter = ProductAdapter(list,layoutManager,object : ProductAdapter.OnProductAction {
            override fun onProductAddToCart(product: ProductModel){
                if (!AuthorizeUseCaseImpl().isVisitor()) {
                    // Adds quantity 1 with the product's default attribute ids; the callback then
                    // marks the product as in cart inside the adapter.
                    val listOfAttrIds = product.defaultAttributes.map   {  it.attributeId }
                    Carting.addingItemsInCart(this@ProductsListActivity,product.id,1,listOfAttrIds){ adapter?.isProductInCartNow(product, true) }
                } else ivLineal.showLoginSnackBar()
            }
            override fun onProductRemoveCart(product: ProductModel) {
                if (!AuthorizeUseCaseImpl().isVisitor()) {
                    // Removal is keyed by productTypeId, not product id; on completion the adapter
                    // marks the product as out of cart.
                    Carting.removeItemsFromCart(this@ProductsListActivity,product.productTypeId){
                        adapter?.isProductInCartNow(product, false)
                    }
                } else ivLineal.showLoginSnackBar()
            }
            override fun onProductAddToFav(product: ProductModel) {
                if (!AuthorizeUseCaseImpl().isVisitor()) {
                    Carting.toggleFavourites(this@ProductsListActivity,product.id){}
                } else ivLineal.showLoginSnackBar()
            }
            override fun onProductDetails(product: ProductModel) {
                startActivity<ProductDetailsActivity>("Product_id" to product.id)
            }
        })
        rvProducts.adapter = adapter

        // Empties data left from an earlier query before the first page is added, since the list
        // is shared across adapters.
        adapter?.clearData()

        adapter?.addMoreInList(data.value?.data)
        data.value?.let {
            // With last_page 3 and currentPage 1 this gives false, so scrolling may load more; a
            // null value leaves the old flag unchanged.
            isLastPage = (it.last_page == currentPage)
        }
    }
    private fun getMoreItems() {
        // Incremented before the query map is built, so the request asks for the next page; e.g.
        // page 2 with last_page 2 sets isLastPage to true.
        currentPage++
        adapter?.addLoadingFooter()
        scopeIO.launch {
            val results =  ProductsUseCaseImpl().getProducts(getFilterQueryMap())
            scopeMain.launch {
                if (results is Results.Success) {
                    // The footer comes off before the items are appended, so it never sits between
                    // products.
                    adapter?.removeLoadingFooter()
                    adapter?.addMoreInList(results.value?.data)
                    results.value?.let { isLastPage = (it.last_page == currentPage)}
                    isLoading = false
                } else {
                    // A failed page comes off again, so the next scroll asks for it anew.
                    adapter?.removeLoadingFooter()
                    currentPage--
                    isLoading = false
                    controlLoadingResponse(results)
                }
            }
        }
    }
    /**
     * Wires the layout toggles, the sort sheet and the filter button; called once from onCreate.
     */
    private fun clickers() {
        // change to grid mode
        ivGrid.setOnClickListener {
            ivGrid.setColorFilter(ContextCompat.getColor(this, R.color.colorBlack), PorterDuff.Mode.MULTIPLY)
            ivLineal.setColorFilter(ContextCompat.getColor(this, R.color.colorTextGrey), PorterDuff.Mode.MULTIPLY)
            // Acts only on a real switch; rebinding every item lets the adapter redraw rows for
            // the new column count.
            if(layoutManager.spanCount == 1){
                layoutManager.spanCount = 2
                adapter?.notifyItemRangeChanged(0,adapter?.itemCount ?: 0)
            }
        }
        // change to Lineal mode
        ivLineal.setOnClickListener {
            ivLineal.setColorFilter(ContextCompat.getColor(this, R.color.colorBlack), PorterDuff.Mode.MULTIPLY)
            ivGrid.setColorFilter(ContextCompat.getColor(this, R.color.colorTextGrey), PorterDuff.Mode.MULTIPLY)
            if(layoutManager.spanCount == 2){
                layoutManager.spanCount = 1
                adapter?.notifyItemRangeChanged(0,adapter?.itemCount ?: 0)
            }
        }
        // Bottom Sheet Sorting Options
        viewSort.setOnClickListener {
            // Reopens with the last chosen option marked through preSelectedOption; the choice
            // returns via onModalOptionSelected.
            ModalBottomSheetDialogFragment.Builder()
                .add(R.menu.menu_sorting)
                .header(getString(R.string.sorting_by))
                .columns(1)
                .preSelected(preSelectedOption)
                .show(supportFragmentManager, "options")
        }

        // filter
        fabFilter.setOnClickListener {
            // Request code 320 is matched in onActivityResult to reload after filtering.
            startActivityForResult<FilterActivity>(320,"category_id" to categoryId)
        }

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_products, menu)
        return true
    }

    /**
     * Returns true for every item, including ones neither branch handles.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_cart) {
            startActivity(Intent(this@ProductsListActivity, CartActivity::class.java))
        }
        // search
        if (item.itemId == R.id.action_search) {
           changeHeaderView();
            tvProductSearch.requestFocus()
            tvProductSearch.openKeyboard(this)
        }
        return true
    }

    /**
     * Swaps the toolbar for the search bar; each call sets the listeners again, replacing the
     * earlier ones.
     */
    private fun changeHeaderView(){
        viewSearchView.visible()
        viewToolBar.gone();
        tvProductSearch.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Blank submissions are ignored; returning false leaves the editor action
                // unconsumed.
                if (tvProductSearch.value().isNotEmpty()) {
                    byName = tvProductSearch.value()
                    launching()
                    tvProductSearch.closeKeyboard()
                }
            }
            false
        }
        // Closing clears the name term and reloads, so the list goes back to unsearched results.
        ivCloseSearch.setOnClickListener {
            viewSearchView.gone();
            viewToolBar.visible()
            tvProductSearch.setText("")
            this.hideKeyboardFrom(tvProductSearch)
            byName = null
            launching()        }
    }

    // for result Start
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the filter screen reloads; a cancelled filter leaves the list
        // unchanged.
        if (requestCode == 320 && resultCode == Activity.RESULT_OK ) {
            launching()
        }
    }

    // sort by
    override fun onModalOptionSelected(tag: String?, option: Option) {
        // Stored even for ids not matched below; such an id keeps the previous sortBy yet still
        // reloads.
        preSelectedOption = option.id
        when (option.id) {
            R.id.action_sort_rate -> sortBy = "highest_rate"
            R.id.action_sort_arrive -> sortBy = "new_arrived"
            R.id.action_sort_high_price -> sortBy = "highest_price"
            R.id.action_sort_less_price -> sortBy = "lowest_price"
        }
        launching()
    }

    /**
     * With currentPage 2, categoryId 0, sortBy "lowest_price" and the rest null this gives
     * {page=2, category_id=0, order=lowest_price}.
     */
    private fun getFilterQueryMap(): Map<String, Any?> {
        val queryItems = mutableMapOf<String, Any>()
        queryItems["page"] = currentPage
        if (categoryId != -1)
            queryItems["category_id"] = categoryId
        if (sortBy != null)
            queryItems["order"] = sortBy!!
        if (filterType != null)
            queryItems["type"] = filterType!!
        if (byName != null)
            queryItems["name"] = byName!!
        return queryItems
    }

    /**
     * Same visitor check as the adapter's handler, but with an empty completion callback, so no
     * adapter state is updated here.
     */
    override fun onProductAddToCart(product: ProductModel) {
        if (!AuthorizeUseCaseImpl().isVisitor()) {
            val listOfAttrIds = product.defaultAttributes.map   {  it.attributeId }
            Carting.addingItemsInCart(this@ProductsListActivity,product.id,1,listOfAttrIds){ }
        } else ivLineal.showLoginSnackBar()
    }

    override fun onProductRemoveCart(product: ProductModel) {
        if (!AuthorizeUseCaseImpl().isVisitor()) {
            Carting.removeItemsFromCart(this@ProductsListActivity,product.productTypeId){}
        } else ivLineal.showLoginSnackBar()
    }

    override fun onProductAddToFav(product: ProductModel) {
        if (!AuthorizeUseCaseImpl().isVisitor()) {
            Carting.toggleFavourites(this@ProductsListActivity,product.id){}
        } else ivLineal.showLoginSnackBar()
    }

    /**
     * Opens details by product id, the same as the adapter's handler.
     */
    override fun onProductDetails(product: ProductModel) {
        startActivity<ProductDetailsActivity>("Product_id" to product.id)
    }

}
