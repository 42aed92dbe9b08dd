/*
 * Shows one product's details, loaded by the id in the launching intent, and lets the user pick
 * options, set a quantity, add to cart, toggle favourite, share, and open the description,
 * specification, rating and related products. Each load fetches on scopeIO, then on scopeMain
 * stores the ProductDetailsModel and calls updateUi, which rebuilds every section from that model.
 * Picking an option writes into selectedOption and fetches again through getProductOptions, which
 * replaces the model and reruns updateUi, so every section setup runs many times per screen. The
 * menu is kept from onCreateOptionsMenu so favourite icons can be swapped later.
 */
package com.fenraria.royalcats.features.productDetails

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.authorize.AuthorizeUseCaseImpl
import com.fenraria.domain.useCases.products.ProductsUseCaseImpl
import com.fenraria.entities.ProductModel
import com.fenraria.entities.productDetails.ProductDetailsModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.customViews.dialogs.AppDialogs
import com.fenraria.royalcats.core.extentions.controlLoadingResponse
import com.fenraria.royalcats.core.extentions.controlViews
import com.fenraria.royalcats.core.extentions.controlViewsResponse
import com.fenraria.royalcats.core.extentions.gone
import com.fenraria.royalcats.core.extentions.hideStatusBar
import com.fenraria.royalcats.core.extentions.showLoginSnackBar
import com.fenraria.royalcats.core.extentions.startActivity
import com.fenraria.royalcats.core.extentions.toBool
import com.fenraria.royalcats.core.extentions.toInt
import com.fenraria.royalcats.core.extentions.toasting
import com.fenraria.royalcats.core.extentions.visible
import com.fenraria.royalcats.core.process.Carting
import com.fenraria.royalcats.core.utilities.ShareManager
import com.fenraria.royalcats.features.cart.CartActivity
import com.fenraria.royalcats.features.home.ProductHomeAdapter
import com.fenraria.royalcats.features.productDetails.description.DescriptionActivity
import com.fenraria.royalcats.features.productDetails.rates.RateActivity
import com.fenraria.royalcats.features.productDetails.specification.SpecificationActivity
import com.fenraria.royalcats.subFeature.appViewer.AppViewerActivity
import java.io.Serializable
import java.util.Objects
import kotlinx.android.synthetic.main.activity_product_details.*
import kotlinx.coroutines.launch

/**
 * Also serves as the action listener for the related products list, so the four OnProductAction
 * callbacks at the end act on those related items, not on the product shown.
 */
class ProductDetailsActivity : BaseActivity(), ProductHomeAdapter.OnProductAction {

    override fun layoutResource(): Int {
        return R.layout.activity_product_details
    }

    /**
     * Replaced in onCreate by the intent extra, which becomes -1 when the extra is absent.
     */
    private var productId = 14
    /**
     * Set only after a successful load, so handlers reachable before that (menu, share, image
     * click) check isInitialized first.
     */
    private lateinit var model: ProductDetailsModel


    /**
     * Keys are group ids and values are the attribute ids chosen in them.
     */
    var selectedOption = hashMapOf<Int, Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        productId = intent.getIntExtra("Product_id", -1)
        attachContextToLoadingDialog(this)
        hideStatusBar()
        initToolBar()

        // Retrying repeats the whole load, not only the options request.
        btnTryAgain?.setOnClickListener { loadData() }

        loadData()
    }

    private fun trackingScrollWithFab() {
        // Scrolling up (scrollY smaller than oldScrollY) extends the FAB; any other change,
        // including equal positions, shrinks it. Setting the listener again replaces the old one,
        // so repeated updateUi calls do not stack handlers here.
        nsvProduct.setOnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            if (scrollY < oldScrollY) {
                Log.e("SCROLLING", "UP")
                if (!floating_action_button.isExtended) {
                    floating_action_button.extend()
                }
            } else {
                if (floating_action_button.isExtended) {
                    floating_action_button.shrink()
                }
                Log.e("SCROLLING", "DOWN")
            }
        }
    }

    private fun initToolBar() {
        setSupportActionBar(htab_toolbar)
        Objects.requireNonNull(supportActionBar)!!.setDisplayHomeAsUpEnabled(true)
        htab_toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    /**
     * controlViews runs on the main scope before the fetch, and controlViewsResponse runs for both
     * success and failure, while only a success replaces the model and redraws.
     */
    private fun loadData() {
        scopeIO.launch {
            scopeMain.launch {
                controlViews()
            }
            val results = ProductsUseCaseImpl().getProductDetails(productId)
            scopeMain.launch {
                if (results is Results.Success) {
                    // The model must be assigned before updateUi, because every section reads it.
                    model = results.value!!
                    updateUi()
                }

                controlViewsResponse(results)
            }
        }
    }

    /**
     * isShow tracks whether the bar title currently holds the name, so the blank title is written
     * once per collapse change; scrollRange uses -1 until the first offset callback caches the
     * real range.
     */
    var isShow = true
    var scrollRange = -1
    /**
     * Quantity the user will add; updateUi resets it, so an option change also resets the chosen
     * quantity.
     */
    var currentCount = 1

    internal fun updateUi() {

        // Out of stock sets the quantity to 0 and hides the counter and FAB; otherwise the
        // quantity restarts at 1 and the scroll tracking is attached.
        if (model.productsTypes.numberOfAvailableProducts == 0) {
            currentCount = model.productsTypes.numberOfAvailableProducts
            viewCounter.gone()
            floating_action_button.gone()
        } else {
            currentCount = 1
            viewCounter.visible()
            floating_action_button.visible()
            trackingScrollWithFab()
        }


        tvCurrentCount.text = currentCount.toString()

        floating_action_button.setOnClickListener {

            // Stock is checked again at click time against the model current then.
            if ((model.productsTypes.numberOfAvailableProducts != 0)) {
                processAddToCart()
            } else {
                toasting(R.string.in_store_empty)
            }
        }


        model.productsTypes.let {
            Log.e("XXX", "==> $it")
            // With a discount, grey shows the original price struck through and blue the
            // discounted one; for price 100 and priceAfterDiscount 80 grey reads "100" struck and
            // blue "80", each followed by the currency.
            if (model.productsTypes.hasDiscount) {
                tvPriceGreyInProduct.visible()
                tvPriceBlueInProduct.visible()

                tvPriceGreyInProduct.text =
                    "${model.productsTypes.price} ${model.currency}"
                tvPriceBlueInProduct.text =
                    "${model.productsTypes.priceAfterDiscount} ${model.currency}"

                tvPriceGreyInProduct.paintFlags =
                    tvPriceGreyInProduct.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                // Clearing only the strike bit matters because updateUi can rerun after an option
                // change that drops the discount, and the view would keep the old flag.
                tvPriceGreyInProduct.paintFlags =
                    tvPriceGreyInProduct.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                tvPriceGreyInProduct.visible()
                tvPriceBlueInProduct.gone()

                tvPriceGreyInProduct.text =
                    "${model.productsTypes.priceAfterDiscount} ${model.currency}"
                tvPriceBlueInProduct.text =
                    "${model.productsTypes.price} ${model.currency}"
            }

        }

        // verticalOffset runs from 0 when expanded to minus totalScrollRange when collapsed; with
        // a range of 400 an offset of -400 sums to 0, so the name shows only when fully collapsed.
        htab_appbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            htab_appbar.post {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.totalScrollRange
                }
                if (scrollRange + verticalOffset == 0) {
                    tvBarTitle.text = model.name
                    isShow = true
                } else if (isShow) {
                    tvBarTitle.text = " "
                    isShow = false
                }
            }
        })

        // menu stays null until onCreateOptionsMenu, so this silently does nothing if the data
        // arrives first; item index 1 is the one whose icon reflects the favourite here.
        if (model.fav.toBool()) {
            menu?.getItem(1)?.icon = ContextCompat.getDrawable(this, R.drawable.ic_fav_on)

        } else {
            menu?.getItem(1)?.icon = ContextCompat.getDrawable(this, R.drawable.ic_b_like)
        }
        tvProductNameDetails.text = model.name
        // details is rendered as HTML markup, not plain text.
        tvDetails.text = Html.fromHtml(model.details)
        tvRate.text = model.rates.toString()
        rbRateProduct.rating = model.rates
        if (model.ratesTotal == 0) {
            tvPeopleRate.text = getString(R.string.no_rate)
        } else {
            tvPeopleRate.text = getString(R.string.rate_on_people, model.ratesTotal)
        }


        // Stock text: zero gives the empty text, a null or true isShowCount shows the number, and
        // false shows only a generic in-stock text.
        if (model.productsTypes.numberOfAvailableProducts == 0) {
            tvInStoreCount.text = getString(R.string.in_store_empty)
        } else if (model.productsTypes.isShowCount == null) {
            tvInStoreCount.text =
                getString(R.string.in_store_count, model.productsTypes.numberOfAvailableProducts)
        } else {
            if (model.productsTypes.isShowCount!!) {
                tvInStoreCount.text =
                    getString(R.string.in_store_count, model.productsTypes.numberOfAvailableProducts)
            } else {
                tvInStoreCount.text = getString(R.string.in_stock_there)
            }
        }

        // These all read the freshly assigned model and run again after every option reload.
        initSlider()
        initOptionSelect()
        initSpecification()
        initSimilarProducts()
        clickers()

        // keep the header at a 3:2 ratio of its width
        htab_collapse_toolbar.post {
            // The width check skips the resize while the view is not yet laid out; a width of 900
            // gives a height of 600.
            if (htab_collapse_toolbar.width > 10) {
                htab_collapse_toolbar.layoutParams.height =
                    (htab_collapse_toolbar.width * 2f / 3f).toInt()
                htab_collapse_toolbar.requestLayout()
            }
        }
    }


    /**
     * Walks every option group in the adapter, gathering the ids of its selected attributes; each
     * group with nothing selected clears isAllSelected and shows its own toast, so several toasts
     * can appear. Only when every group has a selection is the product sent to the cart with the
     * current quantity and all gathered ids. The cast relies on initOptionSelect having installed
     * this adapter, which updateUi does before the FAB handler can run.
     */
    private fun processAddToCart() {

        val ids = arrayListOf<Int>()
        var isAllSelected = true
        ids.clear()
        val adapter = rvOptionsProduct.adapter as ProductGroupOptionsAdapter
        adapter.list.forEach { group ->
            val attributes = group.attributes.filter {
                it.isSelected
            }
            val allIds=attributes.map { it.id }
            ids.addAll(allIds)
            if (allIds.isEmpty()){
                isAllSelected=false
                toasting("\u0645\u0646 \u0641\u0636\u0644\u0645 \u0627\u062e\u062a\u0631 ${group.name}")
            }
        }
        Log.e("ERERER", "  $ids")
        if (isAllSelected)
        {
            Carting.addingItemsInCart(this@ProductDetailsActivity, productId,
                currentCount, ids) {

                val message = getString(R.string.success_add_cart)


                // Shown only after Carting reports success; the dialog action opens the cart
                // screen.
                AppDialogs.afterAddingToCart(this@ProductDetailsActivity, message) {
                    val intent = Intent(this@ProductDetailsActivity, CartActivity::class.java)
                    startActivity(intent)
                }
            }}
    }

    private fun initSlider() {
        val productTypes = model.productsTypes

        // The clicked value is only logged; the viewer always receives every image path of the
        // current model as a Serializable list under "IMAGES".
        vpSlider.adapter = ProductPicturesAdapter(productTypes.images) {
            Log.e("dsf", "sd $it")
            if (::model.isInitialized) {
                val images = model?.productsTypes?.images?.map { image -> image.fullPath }
                val intent = Intent(this, AppViewerActivity::class.java)
                intent.putExtra("IMAGES", images as java.io.Serializable)
                startActivity(intent)
            }
        }



        // The indicator is bound to vpSlider so it follows the page changes of the slider.
        indicatorView
            .setSliderColor(Color.parseColor("#5F6185"), Color.parseColor("#049DD9"))
            .setSliderWidth(resources.getDimension(R.dimen.dp_20))
            .setSliderHeight(resources.getDimension(R.dimen.dp_4))
            .setSlideMode(3)
            .setIndicatorStyle(2).
            setupWithViewPager(vpSlider)


    }

    private fun initOptionSelect() {
        rvOptionsProduct.layoutManager = LinearLayoutManager(this)

        // The adapter gets the same selectedOption map that this activity mutates, so selections
        // survive the rebuild after each reload.
        rvOptionsProduct.adapter = ProductGroupOptionsAdapter(model.allAttributes,
            selectedOption, { groupId, attributeId ->
                Log.e("Clicked", "$attributeId  $groupId")
                // Keeps one attribute id per group id. The whole map is sent with every
                // options request, and the rebuilt adapter receives this same map.
                selectedOption[groupId] = attributeId
                loadProductOptions()
            })
        // Disabling nested scrolling lets the list move with the outer NestedScrollView instead of
        // scrolling on its own.
        ViewCompat.setNestedScrollingEnabled(rvOptionsProduct, false)

    }

    /**
     * Blocks the screen with the loading dialog while the server resolves the product type for the
     * chosen options. The whole selectedOption map is sent, not just the last choice; on success
     * the model is replaced and the full UI is rebuilt, and controlLoadingResponse handles both
     * outcomes.
     */
    private fun loadProductOptions() {
        scopeIO.launch {

            scopeMain.launch {
                showLoadingDialog()
            }
            val results =
                ProductsUseCaseImpl().getProductOptions(productId, this@ProductDetailsActivity.selectedOption)
            scopeMain.launch {
                dismissLoadingDialog()


                if (results is Results.Success) {
                    model = results.value!!
                    updateUi()
                }
                controlLoadingResponse(results)
            }


        }
    }

    private fun initSpecification() {
        val specifications = model.specifications

        // A null or empty list hides the whole section rather than showing an empty list.
        if (specifications.isNullOrEmpty()) {

            viewSpecificContainer.gone()
        } else {
            viewSpecificContainer.visible()

            rvSpecification.layoutManager = LinearLayoutManager(this)
            rvSpecification.adapter = SpecificationAdapter(specifications)
            ViewCompat.setNestedScrollingEnabled(rvSpecification, false)

        }
    }

    private fun initSimilarProducts() {
        val productsList = model.relatedProducts

        // Related products use a horizontal list, with this activity receiving their cart,
        // favourite and details actions.
        if (productsList.isNullOrEmpty()) {
            viewRelated.gone()

        } else {
            viewRelated.visible()
            rvSimilarProduct.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            rvSimilarProduct.adapter = ProductHomeAdapter(productsList, this)
            ViewCompat.setNestedScrollingEnabled(rvSimilarProduct, false)
        }
    }

    /**
     * Held so updateUi and the favourite toggle can swap the icon of the favourite menu item.
     */
    private var menu: Menu? = null


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        this.menu = menu
        menuInflater.inflate(R.menu.menu_product_details, menu)
        return true
    }


    /**
     * Returns true for every item, so the selection is always treated as consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_like -> {
                if (::model.isInitialized) {
                    Carting.toggleFavourites(this@ProductDetailsActivity, productId) {
                        // fav is stored as an int; toBool and toInt flip it only after Carting
                        // confirms the toggle.
                        this.model.fav = (!model.fav.toBool()).toInt()
                        if (model.fav.toBool()) {
                            menu?.getItem(1)?.icon =
                                ContextCompat.getDrawable(this, R.drawable.ic_fav_on_bar)
                        } else {
                            menu?.getItem(1)?.icon =
                                ContextCompat.getDrawable(this, R.drawable.ic_b_like)
                        }
                    }
                }
            }
            R.id.action_share -> {
                // Sharing needs both storage permissions; it starts only from onPermissionGranted,
                // and a denial does nothing.
                TedPermission.with(this)
                    .setPermissionListener(permissionListener)
                    .setPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    .check()
            }
        }
        return true
    }

    var permissionListener: PermissionListener = object : PermissionListener {
        override fun onPermissionGranted() {
            sharingProduct()
        }

        override fun onPermissionDenied(deniedPermissions: List<String>) {
        }

    }

    /**
     * Passes the product id, the first image path or an empty string when there are no images, and
     * the name.
     */
    private fun sharingProduct() {
        if (::model.isInitialized) {
            toasting(R.string.wait_share)
            ShareManager.shareProduct(
                productId.toString(),
                this@ProductDetailsActivity,
                model.productsTypes.images.firstOrNull()?.fullPath ?: "",
                model.name, false
            )
        }
    }

    /**
     * Rebinding here after each updateUi makes the handlers read the latest stock from the model.
     */
    private fun clickers() {
        tvCurrentCount.text = currentCount.toString()
        tvIncreaseCount.setOnClickListener {
            // Increase stops at the stock count; with stock 3 the count goes 1, 2, 3 and the next
            // press only toasts.
            if (currentCount == model.productsTypes.numberOfAvailableProducts) {
                toasting(R.string.max_store)
            } else {
                currentCount += 1
                tvCurrentCount.text = currentCount.toString()
            }
        }
        tvDecreaseCount.setOnClickListener {
            // Decrease never goes below 1, and an out-of-stock count of 0 stays at 0.
            if (currentCount == 1 || currentCount == 0) {
            } else {
                currentCount -= 1
                tvCurrentCount.text = currentCount.toString()
            }
        }

        viewDescription.setOnClickListener {
            startActivity<DescriptionActivity>("prod_category_NAME" to model.details)

        }
        viewSpecific.setOnClickListener {
            val intent = Intent(this, SpecificationActivity::class.java)
            // The specifications are copied into an ArrayList so they can travel as a Serializable
            // extra.
            intent.putExtra(
                "prod_category_NAME",
                ArrayList(model.specifications)
            )
            startActivity(intent)
        }
        viewRating.setOnClickListener {
            startActivity<RateActivity>("Product_id" to productId)
        }

    }


    /**
     * Visitors only see the login prompt; signed-in users add one unit with the product's default
     * attribute ids, without any option selection.
     */
    override fun onProductAddToCart(product: ProductModel) {
        if (!AuthorizeUseCaseImpl().isVisitor()) {
            val ids=product.defaultAttributes.map { it.attributeId }
            Carting.addingItemsInCart(this@ProductDetailsActivity, product.id, 1, ids) {}

        } else {
            viewDescription.showLoginSnackBar()
        }
    }

    override fun onProductRemoveToCart(product: ProductModel) {
        if (!AuthorizeUseCaseImpl().isVisitor()) {
            // Removal is keyed by productTypeId, while adding and favourites use the product id.
            Carting.removeItemsFromCart(this, product.productTypeId) {}
        } else {
            viewDescription.showLoginSnackBar()
        }
    }

    override fun onProductAddToFav(product: ProductModel) {
        if (!AuthorizeUseCaseImpl().isVisitor()) {
            Carting.toggleFavourites(this, product.id) {}
        } else {
            rvBestSell.showLoginSnackBar()
        }
    }

    override fun onProductDetails(product: ProductModel) {
        Log.e("onProductDetails", "onProductDetails")
        val intent = Intent(this, ProductDetailsActivity::class.java)
        intent.putExtra("Product_id", product.id)
        // FLAG_ACTIVITY_NO_HISTORY keeps the opened details screen out of the back stack once the
        // user leaves it.
        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
        startActivity(intent)
    }
}
