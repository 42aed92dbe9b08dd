/*
 * Acts as the domain-layer entry point for catalog, cart, wishlist, account, address, checkout,
 * order and notification operations, forwarding every call to a ProductsRepository. Each suspend
 * method hands the repository's response to ServicesTransform.transform, so callers receive a
 * Results wrapper rather than the raw repository value. The non-suspend methods cover the saved
 * filter and the local cart counter, and they return whatever the repository gives without any
 * wrapping. The class keeps no state of its own beyond the repository reference, so whether filter
 * or counter values are shared between callers depends on the repository instance they use.
 */
package com.fenraria.domain.useCases.products

import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.core.casesHandler.ServicesTransform
import com.fenraria.domain.repositories.products.ProductsRepository
import com.fenraria.domain.repositories.products.ProductsRepositoryImpl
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
import com.fenraria.entities.base.PaginationModel
import com.fenraria.entities.productDetails.ProductDetailsModel

/**
 * The repository defaults to a new ProductsRepositoryImpl for each use-case instance; passing
 * another ProductsRepository lets tests or other wiring substitute it without changing any method
 * here.
 */
class ProductsUseCaseImpl(
    private val repository: ProductsRepository = ProductsRepositoryImpl(),
) : ProductsUseCase {

    /**
     * Filter storage goes straight to the repository and is synchronous, so saveFilter, loadFilter
     * and clearFilter can be called outside a coroutine.
     */
    override fun saveFilter(filter: CurrentFilterModel) {
        repository.saveFilter(filter)
    }

    /**
     * The nullable result passes through unchanged, so callers must handle the case where the
     * repository has no filter to give.
     */
    override fun loadFilter(): CurrentFilterModel? {
        return repository.loadFilter()
    }

    override fun clearFilter(){
        repository.clearFilter()
    }
    /**
     * Each suspend method below follows the same pattern: it calls the matching repository method
     * with the arguments untouched, then passes the result to ServicesTransform.transform. The
     * Results type parameter fixes the payload the caller sees, for example HomeModel here.
     */
    override suspend fun getHome(): Results<HomeModel> {
        return ServicesTransform.transform(repository.getHome())
    }

    /**
     * currentPage is forwarded as given; no range check happens here, so page numbering rules are
     * those of the repository.
     */
    override suspend fun getCategories(currentPage: Int): Results<PaginationModel<CategoryModel>> {
        return ServicesTransform.transform(repository.getCategories(currentPage))
    }

    override suspend fun getSubCategories(
        categoryId: Int,
        currentPage: Int
    ): Results<PaginationModel<CategoryModel>> {
        return ServicesTransform.transform(repository.getSubCategories(categoryId, currentPage))
    }

    override suspend fun getProducts(
        filterQueryMap:Map<String, Any?>
    ): Results<PaginationModel<ProductModel>> {
        // toMutableMap builds a new mutable copy of the query map, so the repository may add or
        // remove keys without touching the caller's map; null values are copied as they are.
        return ServicesTransform.transform(repository.getProducts(filterQueryMap.toMutableMap()))
    }

    override suspend fun getFilter(categoryId: Int): Results<FilterModel> {
        return ServicesTransform.transform(repository.getFilter(categoryId))
    }

    override suspend fun getProductDetails(productId: Int): Results<ProductDetailsModel> {
        return ServicesTransform.transform(repository.getProductDetails(productId))
    }

    override suspend fun getProductRates(productId: Int): Results<List<RatesModel>> {
        return ServicesTransform.transform(repository.getProductRates(productId))
    }

    /**
     * options is forwarded in the caller's order, with no deduplication or validation at this
     * layer.
     */
    override suspend fun addToCartWithOption(
        productTypeId: Int,
        count: Int,
        options: List<Int>
    ): Results<Any> {
        return ServicesTransform.transform(
            repository.addToCartWithOption(
                productTypeId,
                count,
                options
            )
        )
    }

    /**
     * changeCartCount and removeFromCart both resolve to a CartDetailsModel, the same payload type
     * that getCart returns.
     */
    override suspend fun changeCartCount(cartId: Int, count: Int): Results<CartDetailsModel> {
        return ServicesTransform.transform(repository.changeCartCount(cartId, count))
    }

    override suspend fun removeFromCart(productDetailId: Int): Results<CartDetailsModel> {
        return ServicesTransform.transform(repository.removeFromCart(productDetailId))
    }

    override suspend fun toggleFavourites(productId: Int): Results<Any> {
        return ServicesTransform.transform(repository.toggleFavourites(productId))
    }

    override suspend fun getNotifications(currentPage: Int): Results<PaginationModel<NotificationModel>> {
        return ServicesTransform.transform(repository.getNotifications(currentPage))
    }

    override suspend fun getWishes(currentPage: Int): Results<PaginationModel<ProductModel>> {
        return ServicesTransform.transform(repository.getWishes(currentPage))
    }

    /**
     * All three password strings are forwarded as given; this layer does not check whether pass
     * matches rePass.
     */
    override suspend fun changePassword(
        oldPass: String,
        pass: String,
        rePass: String
    ): Results<Any> {
        return ServicesTransform.transform(repository.changePassword(oldPass, pass, rePass))
    }

    override suspend fun editAccount(name: String, email: String): Results<Any> {
        return ServicesTransform.transform(repository.editAccount(name, email))
    }

    /**
     * createAddress and editAddress take the same seven fields in the same order, and editAddress
     * adds addressId last. Because selectedCityId is a String and selectedRegionId is an Int,
     * swapping those two would not compile, but swapping any of the String fields would.
     */
    override suspend fun createAddress(
        selectedRegionId: Int,
        selectedCityId: String,
        street: String,
        building: String,
        mark: String,
        countryCode: String,
        phone: String
    ): Results<Any> {
        return ServicesTransform.transform(
            repository.createAddress(
                selectedRegionId,
                selectedCityId,
                street,
                building,
                mark,
                countryCode,
                phone
            )
        )
    }

    override suspend fun editAddress(
        selectedRegionId: Int,
        selectedCityId: String,
        street: String,
        building: String,
        mark: String,
        countryCode: String,
        phone: String,
        addressId: Int
    ): Results<Any> {
        return ServicesTransform.transform(
            repository.editAddress(
                selectedRegionId,
                selectedCityId,
                street,
                building,
                mark,
                countryCode,
                phone,
                addressId
            )
        )
    }

    override suspend fun getMyAddress(currentPage: Int): Results<PaginationModel<AddressModel>> {
        return ServicesTransform.transform(repository.getMyAddress(currentPage))
    }

    /**
     * Both Ints go to the repository in this order; since they share a type, mixing up
     * defaultAddress and id still compiles.
     */
    override suspend fun makeAddressPrimary(defaultAddress: Int, id: Int): Results<Any> {
        return ServicesTransform.transform(repository.makeAddressPrimary(defaultAddress, id))
    }

    override suspend fun deleteAddress(id: Int): Results<Any> {
        return ServicesTransform.transform(repository.deleteAddress(id))
    }

    override suspend fun getCart(): Results<CartDetailsModel> {
        return ServicesTransform.transform(repository.getCart())
    }

    override suspend fun isUserHasAddress(): Results<HasAddressModel> {
        return ServicesTransform.transform(repository.isUserHasAddress())
    }

    /**
     * coupon stays nullable here and reaches the repository as null when absent, unlike in
     * makeOrder.
     */
    override suspend fun getPaymentSummary(
        addressId: Int,
        coupon: String?
    ): Results<PaymentSummaryModel> {
        return ServicesTransform.transform(repository.getPaymentSummary(addressId, coupon))
    }

    override suspend fun checkCoupon(coupon: String): Results<CheckCouponModel> {
        return ServicesTransform.transform(repository.checkCoupon(coupon))
    }

    override suspend fun getPaymentMethods(): Results<List<PaymentMethodModel>> {
        return ServicesTransform.transform(repository.getPaymentMethods())
    }

    override suspend fun makeOrder(
        addressId: Int,
        paymentMethod: Int,
        coupon: String?
    ): Results<PaymentUrlModel> {
        // A null coupon is replaced with an empty string before the call, so the repository's
        // makeOrder always receives a non-null value.
        return ServicesTransform.transform(repository.makeOrder(addressId, paymentMethod, coupon ?: ""))
    }

    override suspend fun getMyOrders(currentPage: Int): Results<PaginationModel<OrderModel>> {
        return ServicesTransform.transform(repository.getMyOrders(currentPage))
    }

    override suspend fun getOrderDetails(orderId: Int): Results<OrderDetailsModel> {
        return ServicesTransform.transform(repository.getOrderDetails(orderId))
    }

    /**
     * This is the only method typed Results<Any?>, so the wrapped payload may be null.
     */
    override suspend fun rateProduct(id: Int, rate: Float, comment: String): Results<Any?> {
        return ServicesTransform.transform(repository.rateProduct(id, rate, comment))
    }

    override suspend fun search(query: String): Results<List<SearchResultModel>> {
        return ServicesTransform.transform(repository.search(query))
    }

    /**
     * Unlike getProducts, the selectedOption map is handed over without making a copy here.
     */
    override suspend fun getProductOptions(
        productId: Int,
        selectedOption: HashMap<Int, Int>
    ): Results<ProductDetailsModel> {
        return ServicesTransform.transform(
            repository.getProductOptions(
                productId,
                selectedOption
            )
        )
    }

    /**
     * The cart counter methods are synchronous and skip ServicesTransform, so they read or change
     * the repository's counter directly. changeLocalCounterCart passes a null count through
     * unchanged.
     */
    override fun increaseCartCount() {
        repository.increaseCartCount()
    }

    override fun decreaseCartCount() {
        repository.decreaseCartCount()
    }

    override fun changeLocalCounterCart(cartsNumber: Int?) {
        repository.changeLocalCounterCart(cartsNumber)
    }

    /**
     * The Int comes straight from the repository, with no Results wrapping.
     */
    override fun getCurrentCartCounter(): Int {
        return repository.getCurrentCartCounter()
    }

    /**
     * Cancellation follows the same forward-and-transform path as the other order calls and is
     * typed Results<Any>, with no specific model.
     */
    override suspend fun cancelOrder(id: Int): Results<Any> {
        return ServicesTransform.transform(repository.cancelOrder(id))
    }
}
