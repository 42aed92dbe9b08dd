/*
 * Declares the domain operations the app calls for the catalog, cart, checkout, orders, addresses,
 * account and notifications. Every suspend member returns its outcome wrapped in Results, so
 * success and failure come back through one type. Paged lists take a currentPage and return a
 * PaginationModel. The non-suspend members keep a saved filter and a cart counter that callers
 * read and change synchronously between network calls.
 */
package com.fenraria.domain.useCases.products

import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.entities.AddressModel
import com.fenraria.entities.CartDetailsModel
import com.fenraria.entities.CategoryModel
import com.fenraria.entities.CheckCouponModel
import com.fenraria.entities.CurrentFilterModel
import com.fenraria.entities.FilterModel
import com.fenraria.entities.HasAddressModel
import com.fenraria.entities.HomeModel
import com.fenraria.entities.NotificationModel
import com.fenraria.entities.OrderDetailsModel
import com.fenraria.entities.OrderModel
import com.fenraria.entities.PaymentMethodModel
import com.fenraria.entities.PaymentSummaryModel
import com.fenraria.entities.ProductModel
import com.fenraria.entities.RatesModel
import com.fenraria.entities.SearchResultModel
import com.fenraria.entities.base.PaginationModel
import com.fenraria.entities.productDetails.ProductDetailsModel

interface ProductsUseCase {


    suspend fun getHome(): Results<HomeModel>
    suspend fun toggleFavourites(productId: Int): Results<Any>
    /**
     * Filtering is passed as a map of query names to nullable values instead of fixed parameters,
     * so a new filter key needs no signature change.
     */
    suspend fun getProducts(filterQueryMap: Map<String, Any?>): Results<PaginationModel<ProductModel>>
    suspend fun getWishes(currentPage: Int): Results<PaginationModel<ProductModel>>
    /**
     * What is added is named by productTypeId, not a product id, together with the chosen option
     * ids.
     */
    suspend fun addToCartWithOption(
        productTypeId: Int,
        count: Int,
        options: List<Int>
    ): Results<Any>

    suspend fun getMyOrders(currentPage: Int): Results<PaginationModel<OrderModel>>
    suspend fun getCategories(currentPage: Int): Results<PaginationModel<CategoryModel>>
    suspend fun getSubCategories(
        categoryId: Int,
        currentPage: Int
    ): Results<PaginationModel<CategoryModel>>

    suspend fun getFilter(categoryId: Int): Results<FilterModel>
    suspend fun getProductDetails(productId: Int): Results<ProductDetailsModel>
    /**
     * Addressed by cart entry id and returns a CartDetailsModel, so the caller gets the cart and
     * its allTotal in the same response.
     */
    suspend fun changeCartCount(
        cartId: Int,
        count: Int
    ): Results<CartDetailsModel>

    suspend fun getCart(): Results<CartDetailsModel>
    suspend fun getProductRates(productId: Int): Results<List<RatesModel>>
    suspend fun getOrderDetails(orderId: Int): Results<OrderDetailsModel>
    /**
     * Takes a product detail id, not the cart id used by changeCartCount; mixing the two ids up
     * would target the wrong entry.
     */
    suspend fun removeFromCart(productDetailId: Int): Results<CartDetailsModel>
    suspend fun editAccount(name: String, email: String): Results<Any>
    suspend fun changePassword(
        oldPass: String,
        pass: String,
        rePass: String
    ): Results<Any>


    /**
     * Unlike the other writes, its result type allows a null payload.
     */
    suspend fun rateProduct(id: Int, rate: Float, comment: String): Results<Any?>
    suspend fun search(query: String): Results<List<SearchResultModel>>
    suspend fun cancelOrder(id: Int): Results<Any>
    suspend fun getNotifications(currentPage: Int): Results<PaginationModel<NotificationModel>>
    suspend fun getMyAddress(currentPage: Int): Results<PaginationModel<AddressModel>>
    suspend fun makeAddressPrimary(defaultAddress: Int, id: Int): Results<Any>
    suspend fun deleteAddress(id: Int): Results<Any>
    /**
     * selectedCityId is a String while the region id is an Int, matching the cityId and regionId
     * types in AddressModel; addressId picks the address to change.
     */
    suspend fun editAddress(
        selectedRegionId: Int,
        selectedCityId: String,
        street: String,
        building: String,
        mark: String,
        countryCode: String,
        phone: String,
        addressId: Int
    ): Results<Any>

    /**
     * Takes the same fields as editAddress, minus the addressId.
     */
    suspend fun createAddress(
        selectedRegionId: Int,
        selectedCityId: String,
        street: String,
        building: String,
        mark: String,
        countryCode: String,
        phone: String,

        ): Results<Any>

    /**
     * coupon is nullable for orders without a code; getPaymentSummary takes the same addressId and
     * coupon pair.
     */
    suspend fun makeOrder(
        addressId: Int, paymentMethod: Int,
        coupon: String?
    ): Results<Any>

    suspend fun checkCoupon(coupon: String): Results<CheckCouponModel>
    suspend fun getPaymentSummary(
        addressId: Int, coupon: String?
    ): Results<PaymentSummaryModel>

    suspend fun getPaymentMethods(): Results<List<PaymentMethodModel>>
    /**
     * Takes the options picked so far as an Int-to-Int map and returns product details for that
     * selection.
     */
    suspend fun getProductOptions(
        productId: Int, selectedOption: HashMap<Int, Int>
    ): Results<ProductDetailsModel>

    suspend fun isUserHasAddress(): Results<HasAddressModel>
    /**
     * saveFilter, loadFilter and clearFilter share one stored CurrentFilterModel, which loadFilter
     * returns until clearFilter runs.
     */
    fun saveFilter(
        filter: CurrentFilterModel
    )

    /**
     * Null when no filter is saved, e.g. after clearFilter.
     */
    fun loadFilter(

    ): CurrentFilterModel?

    fun clearFilter(
    )
    /**
     * Read without suspending; changeLocalCounterCart sets the counter from a nullable count,
     * while the two methods above it step it.
     */
    fun getCurrentCartCounter(): Int
    fun increaseCartCount()
    fun decreaseCartCount()
    fun changeLocalCounterCart(cartsNumber: Int?)
}
