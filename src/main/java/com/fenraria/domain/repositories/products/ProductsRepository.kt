/*
 * Declares the product-side data contract that the app calls for catalogue browsing, filtering,
 * product details, cart, favourites, account, addresses, checkout, orders and search. Almost every
 * member returns a Retrofit Call wrapping Calling, so callers get a request object that they still
 * have to execute or enqueue. Four members instead keep a local cart counter. Three keep a saved
 * filter that the products listing reads when it builds its query, so the filter must be saved
 * before getProducts can return filtered results.
 */
package com.fenraria.domain.repositories.products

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
import com.fenraria.entities.PaymentUrlModel
import com.fenraria.entities.ProductModel
import com.fenraria.entities.RatesModel
import com.fenraria.entities.SearchResultModel
import com.fenraria.entities.base.Calling
import com.fenraria.entities.base.PaginationModel
import com.fenraria.entities.productDetails.ProductDetailsModel

import retrofit2.Call

interface ProductsRepository {
    suspend fun getHome(): Call<Calling<HomeModel>>
    suspend fun getCategories(currentPage: Int): Call<Calling<PaginationModel<CategoryModel>>>
    /**
     * Unlike its neighbours this is not a suspend function, so it can be called from plain code,
     * but it still only builds the request.
     */
    fun getSubCategories(
        categoryId: Int,
        currentPage: Int,
    ): Call<Calling<PaginationModel<CategoryModel>>>

    /**
     * The map is the query sent for the listing; ProductsRepositoryImpl writes the saved filter's
     * entries into this same map, so the caller's map has changed after the call.
     */
    suspend fun getProducts(filterQueryMap: MutableMap<String, Any?>): Call<Calling<PaginationModel<ProductModel>>>
    suspend fun getFilter(categoryId: Int): Call<Calling<FilterModel>>
    /**
     * Saving, loading and clearing all act on one locally kept filter; loadFilter may return null,
     * which getProducts treats as no filter at all.
     */
    fun saveFilter(filter: CurrentFilterModel)
    fun loadFilter(): CurrentFilterModel?
    fun clearFilter()
    suspend fun getProductDetails(productId: Int): Call<Calling<ProductDetailsModel>>
    suspend fun getProductRates(productId: Int): Call<Calling<List<RatesModel>>>
    suspend fun addToCart(
        productTypeId: Int,
        count: Int,
    ): Call<Calling<Any>>

    suspend fun addToCartWithOption(
        productTypeId: Int,
        count: Int,
        options: List<Int>,
    ): Call<Calling<Any>>

    suspend fun changeCartCount(
        cartId: Int,
        count: Int,
    ): Call<Calling<CartDetailsModel>>

    suspend fun removeFromCart(productDetailId: Int): Call<Calling<CartDetailsModel>>
    suspend fun toggleFavourites(productId: Int): Call<Calling<Any>>
    suspend fun getNotifications(currentPage: Int): Call<Calling<PaginationModel<NotificationModel>>>
    suspend fun getWishes(currentPage: Int): Call<Calling<PaginationModel<ProductModel>>>
    suspend fun changePassword(
        oldPass: String,
        pass: String,
        rePass: String,
    ): Call<Calling<Any>>

    suspend fun editAccount(
        name: String,
        email: String,
    ): Call<Calling<Any>>

    suspend fun createAddress(
        selectedRegionId: Int,
        selectedCityId: String,
        street: String,
        building: String,
        mark: String,
        countryCode: String,
        phone: String,
    ): Call<Calling<Any>>

    suspend fun editAddress(
        selectedRegionId: Int,
        selectedCityId: String,
        street: String,
        building: String,
        mark: String,
        countryCode: String,
        phone: String,
        addressId: Int,
    ): Call<Calling<Any>>

    suspend fun getMyAddress(currentPage: Int): Call<Calling<PaginationModel<AddressModel>>>
    /**
     * defaultAddress is the address's current default flag, not the wanted one; the implementation
     * sends its opposite.
     */
    suspend fun makeAddressPrimary(
        defaultAddress: Int,
        id: Int,
    ): Call<Calling<Any>>

    suspend fun deleteAddress(id: Int): Call<Calling<Any>>
    suspend fun getCart(): Call<Calling<CartDetailsModel>>
    suspend fun isUserHasAddress(): Call<Calling<HasAddressModel>>
    /**
     * coupon may be null here for a summary without a coupon, while makeOrder requires a non-null
     * coupon string.
     */
    suspend fun getPaymentSummary(
        addressId: Int,
        coupon: String?,
    ): Call<Calling<PaymentSummaryModel>>

    suspend fun checkCoupon(coupon: String): Call<Calling<CheckCouponModel>>
    suspend fun getPaymentMethods(): Call<Calling<List<PaymentMethodModel>>>
    suspend fun makeOrder(
        addressId: Int,
        paymentMethod: Int,
        coupon: String,
    ): Call<Calling<PaymentUrlModel>>

    suspend fun getMyOrders(currentPage: Int): Call<Calling<PaginationModel<OrderModel>>>
    suspend fun getOrderDetails(orderId: Int): Call<Calling<OrderDetailsModel>>
    suspend fun rateProduct(
        id: Int,
        rate: Float,
        comment: String,
    ): Call<Calling<Any>>

    suspend fun search(query: String): Call<Calling<List<SearchResultModel>>>
    /**
     * The keys of selectedOption are not sent; only its values go out, as numbered attribute ids.
     */
    suspend fun getProductOptions(
        productId: Int,
        selectedOption: HashMap<Int, Int>,
    ): Call<Calling<ProductDetailsModel>>

    /**
     * These four members touch only the local cart counter and make no request;
     * changeLocalCounterCart accepts null as well as a count.
     */
    fun increaseCartCount()
    fun decreaseCartCount()
    fun changeLocalCounterCart(cartsNumber: Int?)
    fun getCurrentCartCounter(): Int

    suspend fun cancelOrder(id: Int):Call<Calling<Any>>
}
