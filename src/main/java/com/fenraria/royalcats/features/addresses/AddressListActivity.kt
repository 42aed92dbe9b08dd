/*
 * Shows the user's addresses page by page and lets them choose one, edit it, delete it or make it
 * primary. launching() loads page 1 into a fresh adapter, and the scroll listener calls
 * getMoreItems() for later pages; both use currentPage, isLoading and isLastPage. Tapping an
 * address's options stores it in selectedModel and opens a bottom sheet, and onModalOptionSelected
 * then acts on that stored address, so it must be set before the sheet reports a choice. When the
 * screen is opened with isFromCart, tapping an address sends it back as the activity result and
 * closes the screen.
 */
package com.fenraria.royalcats.features.addresses

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.products.ProductsUseCaseImpl
import com.fenraria.entities.AddressModel
import com.fenraria.entities.base.PaginationModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.customViews.dialogs.AppDialogs
import com.fenraria.royalcats.core.customViews.modalBottomSheet.ModalBottomSheetDialogFragment
import com.fenraria.royalcats.core.customViews.modalBottomSheet.Option
import com.fenraria.royalcats.core.extentions.controlLoadingResponse
import com.fenraria.royalcats.core.extentions.controlViews
import com.fenraria.royalcats.core.extentions.controlViewsResponse
import com.fenraria.royalcats.core.extentions.setToolbar
import com.fenraria.royalcats.core.extentions.startActivity
import com.fenraria.royalcats.core.extentions.toasting
import com.fenraria.royalcats.core.utilities.PaginationScrollListener
import com.fenraria.royalcats.features.addresses.create.CreateAddressActivity
import kotlinx.android.synthetic.main.activity_address_list.*
import kotlinx.coroutines.launch

class AddressListActivity : BaseActivity(), AddressesAdapter.OnAddressOptionClicked,
    ModalBottomSheetDialogFragment.Listener {

    var adapter: AddressesAdapter? = null
    /**
     * Read once from the starting intent; only when true does onAddressSelected return a result
     * and finish.
     */
    private var isFromCart = false
    /**
     * Reading this before it is set throws, so it is assigned when the options sheet opens and
     * restored in onCreate after recreation.
     */
    lateinit var selectedModel: AddressModel
    /**
     * Every adapter built in launching() wraps this same list, so its contents outlive each
     * adapter.
     */
    val list = mutableListOf<AddressModel?>()

    // Universal Variables
    var currentPage = 1
    /**
     * Checked by the scroll listener so that a new page is not requested while one is still
     * loading.
     */
    var isLoading = false
    /**
     * Once true, the scroll listener stops calling loadMoreItems.
     */
    var isLastPage = false

    // Implements
    override fun layoutResource() = R.layout.activity_address_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isFromCart = intent.getBooleanExtra("isFromCart", false)
        // The options sheet comes back after the screen is recreated, and so does its address.
        savedInstanceState?.getParcelable<AddressModel>("address")?.let { selectedModel = it }
        attachContextToLoadingDialog(this)

        setToolbar(title = getString(R.string.my_address))
        init()
        clickers()
    }

    /**
     * Reloads from page 1 each time the screen comes to the front, including on return from
     * CreateAddressActivity.
     */
    override fun onResume() {
        super.onResume()
        launching()
    }

    private fun init() {
        btnTryAgain?.setOnClickListener { _ -> launching() }

        val linearLayoutManager = LinearLayoutManager(this@AddressListActivity)
        rvAddress?.addOnScrollListener(object :
            PaginationScrollListener(layoutManager = linearLayoutManager) {
            override fun isLastPage() = this@AddressListActivity.isLastPage
            override fun isLoading() = this@AddressListActivity.isLoading
            override fun loadMoreItems() {
                // Set before the request starts so that further scroll events cannot start a
                // second page; getMoreItems clears it on both success and failure.
                isLoading = true
                getMoreItems()
            }
        })
        rvAddress?.layoutManager = linearLayoutManager
    }

    fun launching() {
        // A reload always starts from the first page, even if more pages were already shown.
        currentPage = 1
        scopeIO.launch {
            scopeMain.launch { controlViews() }
            val results = ProductsUseCaseImpl().getMyAddress(currentPage)
            scopeMain.launch {
                when (results) {
                    is Results.Success -> {
                        adapter = AddressesAdapter(list, this@AddressListActivity)
                        rvAddress.adapter = adapter
                        // Clears earlier entries before page 1 is added, since the new adapter
                        // wraps the list that already holds them.
                        adapter?.clearData()
                        val paginationModel = results.value as PaginationModel<AddressModel>?
                        adapter?.addMoreInList(paginationModel?.data)
                        paginationModel?.let {
                            // With last_page 3, page 1 leaves this false; after two more
                            // successful loads currentPage is 3 and this becomes true.
                            isLastPage =
                                it.last_page == currentPage
                        }
                    }
                }
                // Runs for every result, failures included, after the success branch.
                controlViewsResponse(
                    results
                )
            }
        }
    }

    private fun getMoreItems() {
        // The page number moves ahead before the request and is moved back in the failure branch.
        currentPage++
        adapter?.addLoadingFooter()
        scopeIO.launch {
            val results = ProductsUseCaseImpl().getMyAddress(currentPage)
            scopeMain.launch {
                when (results) {
                    is Results.Success -> {
                        adapter?.removeLoadingFooter()
                        val paginationModel = results.value as PaginationModel<AddressModel>?
                        adapter?.addMoreInList(paginationModel?.data)
                        paginationModel?.let {
                            isLastPage =
                                it.last_page == currentPage
                        }
                        isLoading = false
                    }
                    else -> {
                        // A failed page comes off again, so the next scroll asks for it anew.
                        adapter?.removeLoadingFooter()
                        // If page 2 fails, currentPage goes back to 1, and the next scroll raises
                        // it to 2 again.
                        currentPage--
                        isLoading = false
                        controlLoadingResponse(results)
                    }
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only saved if an options sheet has been opened; otherwise the property is still unset.
        if (::selectedModel.isInitialized) outState.putParcelable("address", selectedModel)
    }

    private fun clickers() {
        fabCreate.setOnClickListener { _ ->
            startActivity(Intent(this, CreateAddressActivity::class.java))
        }
    }

    override fun onAddressOptionClicked(model: AddressModel) {
        selectedModel = model

        // An address whose defaultAddress is 1 gets the primary-address menu instead of the
        // regular one.
        if (model.defaultAddress != 1) {
            val builder = ModalBottomSheetDialogFragment.Builder()
                .add(R.menu.menu_options_address)
                .columns(1)
            builder.show(supportFragmentManager, "options")
        } else {
            val builder = ModalBottomSheetDialogFragment.Builder()
                .add(R.menu.menu_options_address_primary)
                .columns(1)
            builder.show(supportFragmentManager, "options")
        }
    }


    override fun onAddressSelected(model: AddressModel) {
        // When not opened from the cart, tapping an address does nothing here.
        if (isFromCart) {
            val intent = Intent()
            intent.putExtra("address", model)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onModalOptionSelected(tag: String?, option: Option) {
        Log.e("sdsada", "   " + selectedModel.buildingNumber)
        when (option.id) {
            R.id.action_edit -> {
                startActivity<CreateAddressActivity>("address" to selectedModel)
            }
            R.id.action_as_primary -> {
                // Skips the request when the stored address is already primary.
                if (selectedModel.defaultAddress != 1)
                    markAdPrimaryAddress()

            }
            R.id.action_delete_address -> {
                // Deletion runs only after the user confirms in the yes/no dialog.
                AppDialogs.yesOrNoDialog(
                    this,
                    getString(R.string.want_delete_address)
                ) {
                    deleteAddress()
                }
            }
        }
    }

    private fun markAdPrimaryAddress() {
        scopeIO.launch {
            scopeMain.launch { showLoadingDialog() }
            // Sends the address's current defaultAddress value along with its id.
            val results = ProductsUseCaseImpl().makeAddressPrimary(selectedModel.defaultAddress, selectedModel.id)
            scopeMain.launch {
                dismissLoadingDialog()
                when (results) {
                    is Results.Success -> {
                        this@AddressListActivity.toasting(R.string.success)
                        // Reloads the whole list so that every address shows its new primary
                        // state.
                        launching()
                    }
                }
                // Runs for every result, after the success branch.
                controlLoadingResponse(results)
            }
        }
    }

    private fun deleteAddress() {
        scopeIO.launch {
            scopeMain.launch { showLoadingDialog() }
            val results = ProductsUseCaseImpl().deleteAddress(selectedModel.id)
            scopeMain.launch {
                dismissLoadingDialog()
                when (results) {
                    is Results.Success -> {
                        // Removes the address from the adapter directly instead of reloading the
                        // list.
                        adapter?.deleteFromId(selectedModel)
                    }
                }
                controlLoadingResponse(results)
            }
        }
    }
}
