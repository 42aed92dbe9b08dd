/*
 * Runs the store's home screen: a side drawer, a cart badge, an auto-scrolling ad slider, category
 * and product rows, and a live search box. onCreate wires the views and the drawer menu, and init
 * launches loadHome on scopeIO. initHome takes a HomeModel and fills the badge, slider and rows,
 * hiding any product section whose list is null or empty. The slider's Timer, Handler and page
 * callback share currentAd, which both user swipes and timed steps move. Search text goes through
 * beganSearch, which cancels the previous search job before starting a new one, and each click
 * handler maps a model or menu id to an activity with string extras.
 */
package com.fenraria.royalcats.features.home

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.ui.AppBarConfiguration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.navigation.NavigationView
import com.fenraria.domain.useCases.authorize.AuthorizeUseCaseImpl
import com.fenraria.domain.useCases.products.ProductsUseCaseImpl
import com.fenraria.entities.CategoryModel
import com.fenraria.entities.HomeModel
import com.fenraria.entities.SearchResultModel
import com.fenraria.entities.SliderModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseWhiteActivity
import com.fenraria.royalcats.core.extentions.gone
import com.fenraria.royalcats.core.extentions.showLoginSnackBar
import com.fenraria.royalcats.core.extentions.startActivity
import com.fenraria.royalcats.core.extentions.value
import com.fenraria.royalcats.core.extentions.visible
import com.fenraria.royalcats.core.utilities.IntentsForActions
import com.fenraria.royalcats.features.account.AccountActivity
import com.fenraria.royalcats.features.cart.CartActivity
import com.fenraria.royalcats.features.categories.CategoriesActivity
import com.fenraria.royalcats.features.contactUs.ContactUsActivity
import com.fenraria.royalcats.features.faq.FaqActivity
import com.fenraria.royalcats.features.login.LoginActivity
import com.fenraria.royalcats.features.pages.PagesActivity
import com.fenraria.royalcats.features.productDetails.ProductDetailsActivity
import com.fenraria.royalcats.features.products.ProductsListActivity
import com.fenraria.royalcats.features.subCategories.SubCategoriesActivity
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Serves as the click listener for the slider, category and search-result adapters, which are
 * given this activity when they are built.
 */
class HomeActivity : BaseWhiteActivity() , SliderAdapter.OnSliderClick, CategoryAdapter.OnCategoryClicked,
    SearchResultAdapter.OnSearchItemClicked {

    /**
     * Index of the slide the next automatic tick will show; pageCallback overwrites it on swipes
     * and updateCurrentAd advances it.
     */
    private var currentAd = 0
    /**
     * The handler, runnable and timer are created together in autoSlideAds and replaced each time
     * it runs.
     */
    private var handler: Handler? = null
    private var updateCurrentAd: Runnable? = null
    private var timer: Timer? = null
    /**
     * Kept so the next autoSlideAds call can unregister this callback before adding a new one.
     */
    private var pageCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * Last non-zero cart count applied by initHome; a zero or null count leaves it unchanged.
     */
    private var currentCart = 0
    /**
     * Handle on the running search coroutine, so a newer query can cancel it.
     */
    private var currentSearchJob: Job? = null

    override fun layoutResource(): Int {
        return R.layout.activity_home
    }

    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var drawerLayout: DrawerLayout
    /**
     * Sets up the views and listeners, then replaces the drawer menu with the visitor or member
     * variant. init starts the home load before clickers attaches the listeners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachContextToLoadingDialog(this)
        drawerLayout = findViewById(R.id.drawer_layout)
        val navView: NavigationView = findViewById(R.id.nav_view)
        navView.menu.getItem(0).isChecked = true
        init()
        initUserData()
        clickers()

        // The menu is cleared first because inflateMenu adds items to whatever the menu already
        // holds, and without clearing the two resources would stack.
        if (AuthorizeUseCaseImpl().isVisitor()) {
            findViewById<NavigationView>(R.id.nav_view).menu.clear()
            findViewById<NavigationView>(R.id.nav_view).inflateMenu(R.menu.activity_main_drawer_visitor)
        } else {
            findViewById<NavigationView>(R.id.nav_view).menu.clear()
            findViewById<NavigationView>(R.id.nav_view).inflateMenu(R.menu.activity_main_drawer)
        }

        // The spinner stops at once rather than when loading ends, and init runs the whole home
        // load again.
        findViewById<SwipeRefreshLayout>(R.id.strHome).setOnRefreshListener {
            findViewById<SwipeRefreshLayout>(R.id.strHome).isRefreshing = false
            init()

        }

    }

    /**
     * Fills the drawer header from stored user data. With no user it shows the welcome string and
     * a single space as the phone. Otherwise the phone line joins the country code and number
     * directly, e.g. "+1" and "5550100" give "+15550100".
     */
    private fun initUserData() {

        val headerView = findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)

        val tvName = headerView.findViewById<TextView>(R.id.tvHeaderUserName)
        val tvPhone = headerView.findViewById<TextView>(R.id.tvHeaderEmail)

        val user = AuthorizeUseCaseImpl().getUserData()
        if (user == null) {
            tvName.text = getString(R.string.welcome)
            tvPhone.text = " "
        } else {
            tvName.text = user.name
            tvPhone.text = user.countryCode + user.phone
        }

    }

    /**
     * The retry button lookup allows null, so layouts without it still work, and tapping it reruns
     * init. Each run resets the search list's layout manager and starts loadHome in a new
     * coroutine on scopeIO.
     */
    private fun init() {
        findViewById<Button?>(R.id.btnTryAgain)?.setOnClickListener { init() }
        findViewById<RecyclerView>(R.id.rvSearchResult).layoutManager = LinearLayoutManager(this)
        scopeIO.launch {
            loadHome()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.home, menu)
        // Returning true lets the inflated menu be shown.
        return true
    }


    /**
     * Sets the badge from the local counter. A count of 0 hides the badge, 5 shows "5" and 12
     * shows "+9". The text is set even while the badge is hidden.
     */
    internal fun getCurrentCartRealCount() {
        val localCart = ProductsUseCaseImpl().getCurrentCartCounter()
        if (localCart==0) findViewById<TextView>(R.id.tvCartCount).gone() else findViewById<TextView>(R.id.tvCartCount).visible()
        if (localCart>9)  findViewById<TextView>(R.id.tvCartCount).text = "+9" else  findViewById<TextView>(R.id.tvCartCount).text = localCart.toString()
    }
    /**
     * Redraws the badge from the local counter each time the screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        getCurrentCartRealCount()
    }

    override fun onDestroy() {
        // The slider's timer would otherwise go on posting to this screen after it is gone.
        timer?.cancel()
        super.onDestroy()
    }
    /**
     * Applies a loaded HomeModel to the screen. It is internal, so code outside the class in the
     * same module can call it.
     */
    internal fun initHome(value: HomeModel) {



        // Passes the server's count, which may be null, to the local cart counter before the badge
        // is drawn.
        ProductsUseCaseImpl().changeLocalCounterCart(value.cartsNumber)

        // Here the count is shown as-is, with no "+9" cap, so 12 shows "12" until onResume redraws
        // the badge. A null or zero count hides the badge.
        value.cartsNumber?.let {
            if (it == 0) {
                findViewById<TextView>(R.id.tvCartCount).gone()
            } else {
                currentCart = it
                findViewById<TextView>(R.id.tvCartCount).text =
                    it.toString()
                findViewById<TextView>(R.id.tvCartCount).visible()
            }
        } ?: findViewById<TextView>(R.id.tvCartCount).gone()

        // With no sliders the pager is hidden and no auto-scroll timer is started.
        if (value.sliders.isEmpty()) {
            findViewById<ViewPager2>(R.id.vpSlider).gone()
        } else {
            findViewById<ViewPager2>(R.id.vpSlider).visible()
            findViewById<ViewPager2>(R.id.vpSlider).adapter =
                SliderAdapter(value.sliders, this)
            // Turning off clipping and keeping up to three pages laid out on each side lets
            // neighbouring slides draw beyond the current page's bounds.
            findViewById<ViewPager2>(R.id.vpSlider).apply {
                clipToPadding = false
                clipChildren = false
                offscreenPageLimit = 3
            }
            // Starts or restarts the auto-scroll, with the slide count used as the wrap point.
            autoSlideAds(value.sliders.size)

            // With an offset of 16 px and a page margin of 8 px, the page at position 1 shifts by
            // -40 px and the page at -1 by +40 px, pulling both neighbours inward.
            val pageMarginPx =
                resources.getDimensionPixelOffset(R.dimen.pageMargin)
            val offsetPx = resources.getDimensionPixelOffset(R.dimen.offset)
            // Shifts pages so the neighbouring slides peek in at the sides
            findViewById<ViewPager2>(R.id.vpSlider).setPageTransformer { page, position ->
                page.translationX = position * -(2 * offsetPx + pageMarginPx)
            }

        }
        // Categories always get an adapter, even for an empty list, unlike the product rows below.
        findViewById<RecyclerView>(R.id.rvCategory).layoutManager =
            LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        findViewById<RecyclerView>(R.id.rvCategory).adapter =
            CategoryAdapter(value.categories, this)
        // A null or empty list hides the whole card. Otherwise a horizontal row is built, and each
        // product row gets its own actions object so clicks can be told apart by section.
        if (value.newProducts.isNullOrEmpty()) {
            findViewById<androidx.cardview.widget.CardView>(R.id.viewLatestProductContainer).gone()
        } else {
            findViewById<RecyclerView>(R.id.rvLatestProduct).layoutManager =
                LinearLayoutManager(
                    this,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            findViewById<RecyclerView>(R.id.rvLatestProduct).adapter =
                ProductHomeAdapter(
                    value.newProducts,
                    LatestProductActions(this@HomeActivity)
                )
        }
        if (value.bestSellerProducts.isNullOrEmpty()) {
            findViewById<androidx.cardview.widget.CardView>(R.id.viewBestSellContainer).gone()
        } else {
            findViewById<RecyclerView>(R.id.rvBestSell).layoutManager =
                LinearLayoutManager(
                    this,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            findViewById<RecyclerView>(R.id.rvBestSell).adapter =
                ProductHomeAdapter(
                    value.bestSellerProducts,
                    BestSellProductActions(this@HomeActivity)
                )
        }
        if (value.bestOfferProducts.isNullOrEmpty()) {
            findViewById<androidx.cardview.widget.CardView>(R.id.viewSeeOffersContainer).gone()
        } else {
            findViewById<RecyclerView>(R.id.rvOffers).layoutManager =
                LinearLayoutManager(
                    this,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            findViewById<RecyclerView>(R.id.rvOffers).adapter =
                ProductHomeAdapter(
                    value.bestOfferProducts,
                    OffersProductActions(this@HomeActivity)
                )
        }
    }
    /**
     * Builds the auto-scroll for numberOfAds slides from a page callback, a handler, a runnable
     * and a timer that ticks every 2500 ms with no initial delay.
     */
    private fun autoSlideAds(numberOfAds: Int) {
        // Tracks swipes by hand so the next automatic step continues from the page the user
        // picked.
        // A refresh calls autoSlideAds again; the earlier callback goes first so they never pile up.
        pageCallback?.let { findViewById<ViewPager2>(R.id.vpSlider).unregisterOnPageChangeCallback(it) }
        pageCallback = object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentAd = position
            }
        }
        findViewById<ViewPager2>(R.id.vpSlider).registerOnPageChangeCallback(pageCallback!!)
        // A Handler built with no arguments binds to the looper of the thread that calls
        // autoSlideAds, and the runnable runs there.
        handler = Handler()
        updateCurrentAd = Runnable {
            // Wraps back to the first slide once the index reaches numberOfAds, then shows
            // currentAd and advances it for the next tick.
            if (currentAd == numberOfAds) {
                currentAd = 0
            }
            findViewById<ViewPager2>(R.id.vpSlider)
                .setCurrentItem(currentAd++, true)
        }

        // The old timer is cancelled before a new one is made, so after a refresh only one timer
        // is ticking.
        timer?.cancel()
        timer?.purge()


        timer = Timer()
        // TimerTask runs on the timer's own background thread, so it only posts the runnable to
        // handler, which moves the page change onto the handler's looper.
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                handler!!.post(updateCurrentAd)
            }
        }, 0, 2500)

    }

    /**
     * Closes the drawer if it is open, then opens the screen for the tapped item. Ids not listed
     * in the when are ignored.
     */
    private fun handleNavigationClick(item: MenuItem) {

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        }
        when (item.itemId) {
            // my_type chooses which page PagesActivity shows: 2 here and 1 for the terms item
            // below.
            R.id.nav_about -> startActivity<PagesActivity>("my_type" to 2)
            R.id.nav_contact -> startActivity<ContactUsActivity>()
            R.id.nav_account -> startActivity<AccountActivity>()
            R.id.nav_share -> IntentsForActions.shareText(this, getString(R.string.share_info))
            R.id.nav_faq -> startActivity<FaqActivity>()
            R.id.nav_category -> startActivity<CategoriesActivity>()
            R.id.nav_login -> startActivity<LoginActivity>()
            // Uses the same extras as the offers header in clickers.
            R.id.nav_offers -> startActivity<ProductsListActivity>(
                "titleShowing" to getString(R.string.nav_offers),
                "typeOdListProduct" to "best_offer_products"
            )
            R.id.nav_terms -> startActivity<PagesActivity>("my_type" to 1)
        }
    }

    /**
     * Back closes an open drawer first; the activity only handles back normally once the drawer is
     * shut.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Routes a slider tap by its linkType string. The category id is sent under the
     * "prod_category_NAME" key, and any other link type does nothing.
     */
    override fun onSliderClicked(sliderModel: SliderModel) {
        when (sliderModel.linkType) {
            "product" -> {
                startActivity<ProductDetailsActivity>("Product_id" to sliderModel.productId)
            }
            "category" -> {
                startActivity<ProductsListActivity>(
                    "prod_category_NAME" to sliderModel.categoryId!!
                )
            }
            "external_link" -> {
                IntentsForActions.website(this, sliderModel.link)
            }
        }
    }


    /**
     * A category with subcategories opens the subcategory list. One without subcategories goes
     * straight to its product list, with its name as the title.
     */
    override fun onCategoryClicked(categoryModel: CategoryModel) {
        if (categoryModel.hasSubCategory) {
            startActivity<SubCategoriesActivity>(
                "category_id" to categoryModel.id,
                "category_NAME" to categoryModel.name
            )
        } else {
            startActivity<ProductsListActivity>(
                "prod_category_NAME" to categoryModel.id,
                "titleShowing" to categoryModel.name
            )
        }
    }

    /**
     * Attaches all click, editor and text listeners. Each section header opens
     * ProductsListActivity with a typeOdListProduct string naming the list to load.
     */
    private fun clickers() {
        findViewById<LinearLayout>(R.id.viewByCategory).setOnClickListener {
            startActivity<CategoriesActivity>()
        }
        findViewById<LinearLayout>(R.id.viewLatestProduct).setOnClickListener {
            startActivity<ProductsListActivity>(
                "titleShowing" to getString(R.string.latest_products),
                "typeOdListProduct" to "new_products"
            )
        }
        findViewById<LinearLayout>(R.id.viewBestSell).setOnClickListener {
            startActivity<ProductsListActivity>(
                "titleShowing" to getString(R.string.best_sell),
                "typeOdListProduct" to "best_seller_products"
            )
        }
        findViewById<LinearLayout>(R.id.viewSeeOffers).setOnClickListener {
            startActivity<ProductsListActivity>(
                "titleShowing" to getString(R.string.nav_offers),
                "typeOdListProduct" to "best_offer_products"
            )
        }

        findViewById<ImageView>(R.id.ivMenu).setOnClickListener {
            if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.openDrawer(GravityCompat.START)
            }
        }

        // Returning false leaves the tapped item unselected in the drawer.
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener {
            handleNavigationClick(it)
            false
        }

        // Visitors get the login snackbar, anchored to the best-sell row, instead of the cart.
        findViewById<FrameLayout>(R.id.viewCart).setOnClickListener {
            val holderView = findViewById<RecyclerView>(R.id.rvBestSell)
            if (AuthorizeUseCaseImpl().isVisitor()) {
                holderView.showLoginSnackBar()
            } else {
                startActivity<CartActivity>()
            }
        }

        // Only the keyboard's search action with non-empty text starts a full search. It hides the
        // live results and clears the field before opening the product list with the query.
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (findViewById<EditText>(R.id.etSearch).value().length > 0) {
                    val search = findViewById<EditText>(R.id.etSearch).value()
                    findViewById<RecyclerView>(R.id.rvSearchResult).gone()
                    // Clearing the field fires onTextChanged with an empty string, which hides the
                    // results and the close icon.
                    findViewById<EditText>(R.id.etSearch).setText("")
                    startActivity<ProductsListActivity>("searchingWithName" to search)
                }
            }
            // Returning false leaves the event unconsumed, so the default editor handling still
            // runs.
            false
        }

        // Clearing the text goes through onTextChanged, which hides the results and this icon.
        findViewById<ImageView>(R.id.ivCloseSearch).setOnClickListener {
            findViewById<EditText>(R.id.etSearch).setText("")
        }
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // Typing or deleting searches the text left; only an empty field hides the results
                // and close icon.
                if (count > 0 || before > 0) {
                    text?.let {
                        val search = it.toString()
                        if (search.isEmpty()) {
                            findViewById<RecyclerView>(R.id.rvSearchResult).gone()
                            findViewById<ImageView>(R.id.ivCloseSearch).gone()
                        } else {
                            beganSearch(search = search)
                            findViewById<ImageView>(R.id.ivCloseSearch).visible()
                        }
                    }
                } else {
                    // Reached when a change neither adds nor removes characters, e.g. setText("")
                    // on a field that is already empty.
                    Log.e("CURENT", "CURE " + count)
                    findViewById<RecyclerView>(R.id.rvSearchResult).gone()
                    findViewById<ImageView>(R.id.ivCloseSearch).gone()
                }
            }
        })
    }

    /**
     * Cancels the previous search coroutine, hides the results list, and starts searchProducts for
     * the new text on scopeIO.
     */
    private fun beganSearch(search: String) {
        currentSearchJob?.cancel()
        findViewById<RecyclerView>(R.id.rvSearchResult).gone()
        currentSearchJob = scopeIO.launch {
            searchProducts(search)
        }
    }

    /**
     * Hides the live results, then opens a list by type. A category opens its products by id, and
     * a product opens a name search rather than the product's details. Other types only hide the
     * list.
     */
    override fun onItemSearchClicked(model: SearchResultModel) {
        findViewById<RecyclerView>(R.id.rvSearchResult).gone()
        when (model.type) {
            "category" -> {
                startActivity<ProductsListActivity>(
                    "titleShowing" to model.name,
                    "prod_category_NAME" to model.id
                )
            }
            "product" -> {
                startActivity<ProductsListActivity>(
                    "titleShowing" to model.name,
                    "searchingWithName" to model.name
                )
            }
        }
    }
}
