/*
 * Implements ProductsRepository by passing nearly every call straight to the product API. Two
 * local stores sit beside it: the cache holds the current filter and the preferences store holds
 * the cart counter. Only a few methods shape data before sending it. getProducts merges the cached
 * filter into the query, addToCartWithOption and getProductOptions pack their arguments into maps,
 * and makeAddressPrimary flips its flag. All three collaborators default to shared instances, so
 * other instances can be passed in instead.
 */
package com.fenraria.domain.repositories.products

import com.fenraria.domain.gateways.cacheGateway.ICacheGateWay
import com.fenraria.domain.gateways.cacheGateway.cacheGateway
import com.fenraria.domain.gateways.preferencesGateways.PrefMangerImplementer
import com.fenraria.domain.gateways.preferencesGateways.preferencesGateway
import com.fenraria.domain.gateways.serverGateways.ProductApi
import com.fenraria.domain.gateways.serverGateways.productApi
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

/**
 * Constructor defaults are shared gateway instances; passing substitutes changes where filters,
 * counters and requests go without touching the methods.
 */
class ProductsRepositoryImpl(
    private val cache: ICacheGateWay = cacheGateway,
    private val prefManger: PrefMangerImplementer = preferencesGateway,
    private val server: ProductApi = productApi,
) : ProductsRepository {
    override suspend fun getHome(): Call<Calling<HomeModel>> =
        server.getHome()

    override suspend fun getCategories(currentPage: Int): Call<Calling<PaginationModel<CategoryModel>>> =
        server.getCategories(currentPage)

    /**
     * Not suspend, matching the interface; it still only returns an unexecuted call.
     */
    override fun getSubCategories(
        categoryId: Int,
        currentPage: Int,
    ): Call<Calling<PaginationModel<CategoryModel>>> =
        server.getSubCategories(categoryId, currentPage)

    /**
     * Reads the filter from the cache, not from the argument, so only a filter stored through
     * saveFilter narrows the results; with nothing cached the map goes out as given. The caller's
     * map is written into and then handed on, so the added entries remain in it after the call.
     */
    override suspend fun getProducts(filterQueryMap: MutableMap<String, Any?>): Call<Calling<PaginationModel<ProductModel>>> {
        val filter = cache.loadFilter()

        filter?.let {
            // count runs across all filter groups rather than per group, so selected ids get one
            // continuous index: a first group with id 5 selected and id 7 not, followed by a
            // second group with id 9 selected, gives attributes_filter[0]=5 and
            // attributes_filter[1]=9.
            var count = 0 // Initialize the count
            it.list.forEach { model ->
                model.attributes.forEachIndexed { index, attributeModel ->
                    if (attributeModel.isSelected) {
                        filterQueryMap["attributes_filter[$count]"] =
                            attributeModel.id // Append the count as the key
                        count++ // Increment the count
                    }
                }
            }
            // set prices
            filter.range?.let { range ->
                if (range.isNotEmpty()) {
                    // An empty range adds no price keys; otherwise the first two entries become
                    // the bounds, so a range of [10, 50] sends filter_prices[from]=10 and
                    // filter_prices[to]=50.
                    filterQueryMap["filter_prices[from]"] = range[0]
                    filterQueryMap["filter_prices[to]"] = range[1]
                }
            }
        }

        return server.getProducts(filterQueryMap)
    }

    override suspend fun getFilter(categoryId: Int): Call<Calling<FilterModel>> =
        server.getFilter(categoryId)

    /**
     * The filter saved here is what getProducts reads on every later call, until clearFilter
     * removes it.
     */
    override fun saveFilter(filter: CurrentFilterModel) =
        cache.saveFilter(filter)

    override fun loadFilter(): CurrentFilterModel? {
        return cache.loadFilter()
    }

    override fun clearFilter() {
        cache.clearFilter()
    }

    override suspend fun getProductDetails(productId: Int): Call<Calling<ProductDetailsModel>> =
        server.getProductDetails(productId)

    override suspend fun getProductRates(productId: Int): Call<Calling<List<RatesModel>>> =
        server.getProductRates(productId)

    override suspend fun addToCart(
        productTypeId: Int,
        count: Int,
    ): Call<Calling<Any>> =
        server.addToCart(productTypeId, count)

    override suspend fun addToCartWithOption(
        productTypeId: Int,
        count: Int,
        options: List<Int>,
    ): Call<Calling<Any>> {
        // Builds the request body as one map, with product_id, count and the whole options list
        // under all_attributes, instead of separate arguments as addToCart uses.
        val map = HashMap<String, Any>()
        map["product_id"] = productTypeId
        map["count"] = count
        map["all_attributes"] = options
        return server.addToCartWithOption(map)
    }

    override suspend fun changeCartCount(
        cartId: Int,
        count: Int,
    ): Call<Calling<CartDetailsModel>> =
        server.changeCartCount(cartId, count)

    override suspend fun removeFromCart(productDetailId: Int): Call<Calling<CartDetailsModel>> =
        server.removeFromCart(productDetailId)

    override suspend fun toggleFavourites(productId: Int): Call<Calling<Any>> =
        server.toggleFavourites(productId)

    override suspend fun getNotifications(currentPage: Int): Call<Calling<PaginationModel<NotificationModel>>> =
        server.getNotifications(currentPage)

    override suspend fun getWishes(currentPage: Int): Call<Calling<PaginationModel<ProductModel>>> =
        server.getWishes(currentPage)

    override suspend fun changePassword(
        oldPass: String,
        pass: String,
        rePass: String,
    ): Call<Calling<Any>> =
        server.changePassword(oldPass, pass, rePass)

    override suspend fun editAccount(
        name: String,
        email: String,
    ): Call<Calling<Any>> =
        server.editAccount(name, email)

    override suspend fun createAddress(
        selectedRegionId: Int,
        selectedCityId: String,
        street: String,
        building: String,
        mark: String,
        countryCode: String,
        phone: String,
    ): Call<Calling<Any>> =
        server.createAddress(
            selectedRegionId,
            selectedCityId,
            street,
            building,
            mark,
            countryCode,
            phone,
        )

    override suspend fun editAddress(
        selectedRegionId: Int,
        selectedCityId: String,
        street: String,
        building: String,
        mark: String,
        countryCode: String,
        phone: String,
        addressId: Int,
    ): Call<Calling<Any>> =
        server.editAddress(
            selectedRegionId,
            selectedCityId,
            street,
            building,
            mark,
            countryCode,
            phone,
            addressId,
        )

    override suspend fun getMyAddress(currentPage: Int): Call<Calling<PaginationModel<AddressModel>>> =
        server.getMyAddress(currentPage)

    /**
     * Sends the opposite of the given flag: a defaultAddress of 1 sends 0 and any other value
     * sends 1, so the caller passes the address's current state and the request toggles it.
     */
    override suspend fun makeAddressPrimary(
        defaultAddress: Int,
        id: Int,
    ): Call<Calling<Any>> =
        server.makeAddressPrimary(if (defaultAddress == 1) 0 else 1, id)

    override suspend fun deleteAddress(id: Int): Call<Calling<Any>> =
        server.deleteAddress(id)

    override suspend fun getCart(): Call<Calling<CartDetailsModel>> =
        server.getCart()

    override suspend fun isUserHasAddress(): Call<Calling<HasAddressModel>> =
        server.isUserHasAddress()

    override suspend fun getPaymentSummary(
        addressId: Int,
        coupon: String?,
    ): Call<Calling<PaymentSummaryModel>> =
        server.getPaymentSummary(addressId, coupon)

    override suspend fun checkCoupon(coupon: String): Call<Calling<CheckCouponModel>> =
        server.checkCoupon(coupon)

    override suspend fun getPaymentMethods(): Call<Calling<List<PaymentMethodModel>>> =
        server.getPaymentMethods()

    override suspend fun makeOrder(
        addressId: Int,
        paymentMethod: Int,
        coupon: String,
    ): Call<Calling<PaymentUrlModel>> =
        server.makeOrder(addressId, paymentMethod, coupon)

    override suspend fun getMyOrders(currentPage: Int): Call<Calling<PaginationModel<OrderModel>>> =
        server.getMyOrders(currentPage)

    override suspend fun getOrderDetails(orderId: Int): Call<Calling<OrderDetailsModel>> =
        server.getOrderDetails(orderId)

    override suspend fun rateProduct(
        id: Int,
        rate: Float,
        comment: String,
    ): Call<Calling<Any>> =
        server.rateProduct(id, rate, comment)

    override suspend fun search(query: String): Call<Calling<List<SearchResultModel>>> =
        server.search(query)

    override suspend fun getProductOptions(
        productId: Int,
        selectedOption: HashMap<Int, Int>,
    ): Call<Calling<ProductDetailsModel>> {
        // The map starts with product_id. Each selected value is then added as attribute_id[n],
        // with n counting from 0 in the HashMap's iteration order. Keys are dropped, so options
        // {3→12, 4→20} can send attribute_id[0]=12 and attribute_id[1]=20.
        val map = HashMap<String, Int?>()
        map["product_id"] = productId
        // iterate on hashmap
        var count = 0
        selectedOption.forEach { (key, value) ->
            map["attribute_id[$count]"] = value
            count++
        }
        return server.getProductOptions(map)
    }

    /**
     * The cart counter lives in the preferences store alone; no method here updates it from server
     * responses, so changeLocalCounterCart is how a caller aligns it with a fetched cart.
     */
    override fun increaseCartCount() = prefManger.increaseCartCount()

    override fun decreaseCartCount() = prefManger.decreaseCartCount()

    override fun changeLocalCounterCart(cartsNumber: Int?) =
        prefManger.changeLocalCounterCart(cartsNumber)

    override fun getCurrentCartCounter(): Int = prefManger.getCurrentCartCounter()

    /**
     * Like the other order calls, this only builds the cancel request, and the caller runs it.
     */
    override suspend fun cancelOrder(id: Int): Call<Calling<Any>> {
        return server.cancelOrder(id)
    }
}
