/*
 * Declares the Retrofit endpoints for the shopping side: home, search, categories, products,
 * favourites, cart, coupons, addresses, payment, orders, ratings, notifications and profile edits,
 * with one lazily built proxy. GET methods carry their input in path segments, query parameters or
 * query maps. Form-encoded POSTs carry it as @Field pairs, and addToCartWithOption sends a
 * converter-serialized body instead. Paged endpoints take a page query and return PaginationModel
 * pages. Every method returns an unstarted Call whose reply is typed as Calling around a model.
 */
package com.fenraria.domain.gateways.serverGateways

import com.fenraria.entities.AddressModel
import com.fenraria.entities.CartDetailsModel
import com.fenraria.entities.CategoryModel
import com.fenraria.entities.CheckCouponModel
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
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ProductApi {

    @GET("home")
    fun getHome(): Call<Calling<HomeModel>>

    /**
     * The page goes out as a query parameter; for example, currentPage 2 requests
     * categories?page=2.
     */
    @GET("categories")
    fun getCategories(@Query("page") currentPage: Int): Call<Calling<PaginationModel<CategoryModel>>>

    @GET("sub-categories/{id}")
    fun getSubCategories(
        @Path("id") categoryId: Int,
        @Query("page") currentPage: Int
    ): Call<Calling<PaginationModel<CategoryModel>>>

    @FormUrlEncoded
    @POST("toggle-product-to-favorite")
    fun toggleFavourites(@Field("product_id") productId: Int): Call<Calling<Any>>

    @GET("all-products")
    fun getProducts(@QueryMap filterQueryMap: Map<String, @JvmSuppressWildcards Any?>): Call<Calling<PaginationModel<ProductModel>>>

    @GET("filter-Data/{id}")
    fun getFilter(@Path("id") categoryId: Int): Call<Calling<FilterModel>>

    @GET("my-favorites")
    fun getWishes(@Query("page") currentPage: Int): Call<Calling<PaginationModel<ProductModel>>>

    @GET("product-details/{id}")
    fun getProductDetails(@Path("id") productId: Int): Call<Calling<ProductDetailsModel>>

    /**
     * The same null rule as getProducts applies here: a null Int value makes Retrofit throw
     * instead of leaving the key out.
     */
    @GET("get-product-type-details")
    fun getProductOptions(
        @QueryMap map: HashMap<String, Int?>
    ): Call<Calling<ProductDetailsModel>>

    @GET("all-products-rates/{id}")
    fun getProductRates(@Path("id") productId: Int): Call<Calling<List<RatesModel>>>

    @GET("get-carts")
    fun getCart(): Call<Calling<CartDetailsModel>>

    /**
     * This shares add-to-cart with addToCartWithOption. This method posts form fields, while that
     * one sends a body through the converter, so the same path receives two different encodings.
     */
    @FormUrlEncoded
    @POST("add-to-cart")
    fun addToCart(@Field("product_id") productTypeId: Int, @Field("count") count: Int): Call<Calling<Any>>

    @POST("add-to-cart")
    fun addToCartWithOption(@Body map: HashMap<String, Any>): Call<Calling<Any>>

    /**
     * The reply carries a CartDetailsModel, so the caller can take the changed cart from it
     * without calling getCart.
     */
    @FormUrlEncoded
    @POST("increase-product-count-in-cart")
    fun changeCartCount(
        @Field("cart_id") cartId: Int,
        @Field("count") count: Int
    ): Call<Calling<CartDetailsModel>>

    /**
     * An item is removed by product_detail_id, not by the cart_id that changeCartCount uses.
     */
    @FormUrlEncoded
    @POST("remove-from-cart")
    fun removeFromCart(@Field("product_detail_id") productDetailId: Int):
            Call<Calling<CartDetailsModel>>

    @FormUrlEncoded
    @POST("add-coupon")
    fun checkCoupon(
        @Field("coupon") coupon: String
    ): Call<Calling<CheckCouponModel>>

    @GET("list-notifications")
    fun getNotifications(@Query("page") currentPage: Int): Call<Calling<PaginationModel<NotificationModel>>>

    @GET("home-search")
    fun search(@Query("name") query: String): Call<Calling<List<SearchResultModel>>>

    @GET("get-addresses")
    fun getMyAddress(@Query("page") currentPage: Int): Call<Calling<PaginationModel<AddressModel>>>

    @FormUrlEncoded
    @POST("toggle-default-address")
    fun makeAddressPrimary(
        @Field("default_address") defaultAddress: Int,
        @Field("address_id") id: Int
    ): Call<Calling<Any>>

    @FormUrlEncoded
    @POST("delete-address")
    fun deleteAddress(@Field("address_id") id: Int): Call<Calling<Any>>

    /**
     * city_id is a String while region_id is an Int. Both end up as text in the form body, so the
     * types only constrain callers.
     */
    @FormUrlEncoded
    @POST("add-address")
    fun createAddress(
        @Field("region_id") selectedRegionId: Int,
        @Field("city_id") selectedCityId: String,
        @Field("street_name") street: String,
        @Field("building_number") building: String,
        @Field("trade_mark") mark: String,
        @Field("country_code") countryCode: String,
        @Field("phone") phone: String,
    ): Call<Calling<Any>>

    /**
     * This takes the same fields as createAddress, plus address_id.
     */
    @FormUrlEncoded
    @POST("edit-address")
    fun editAddress(
        @Field("region_id") selectedRegionId: Int,
        @Field("city_id") selectedCityId: String,
        @Field("street_name") street: String,
        @Field("building_number") building: String,
        @Field("trade_mark") mark: String,
        @Field("country_code") countryCode: String,
        @Field("phone") phone: String,
        @Field("address_id") addressId: Int,
    ): Call<Calling<Any>>

    @GET("complete-the-purchase")
    fun isUserHasAddress(): Call<Calling<HasAddressModel>>

    @GET("payment-methods")
    fun getPaymentMethods(): Call<Calling<List<PaymentMethodModel>>>

    /**
     * coupon is non-nullable here, so callers must always pass a String, unlike getPaymentSummary.
     */
    @FormUrlEncoded
    @POST("add-order")
    fun makeOrder(
        @Field("address_id") addressId: Int,
        @Field("payment_method") paymentMethod: Int,
        @Field("coupon") coupon: String
    ): Call<Calling<PaymentUrlModel>>

    @GET("all-orders")
    fun getMyOrders(@Query("page") currentPage: Int): Call<Calling<PaginationModel<OrderModel>>>

    /**
     * rate is written with Float.toString; for example, 4.5f goes out as rate=4.5.
     */
    @FormUrlEncoded
    @POST("rate-product")
    fun rateProduct(
        @Field("order_id") id: Int,
        @Field("rate") rate: Float,
        @Field("comment") comment: String
    ): Call<Calling<Any>>

    @FormUrlEncoded
    @POST("payment-summary")
    fun getPaymentSummary(
        @Field("address_id") addressId: Int,
        @Field("coupon") coupon: String?
    ):Call<Calling<PaymentSummaryModel>>

    @GET("order-details/{id}")
    fun getOrderDetails(
        @Path("id") orderId: Int
    ):Call<Calling<OrderDetailsModel>>

    @FormUrlEncoded
    @POST("cancel-order")
    fun cancelOrder(
        @Field("order_id") id: Int
    ):Call<Calling<Any>>

    @FormUrlEncoded
    @POST("edit-profile")
    fun editAccount(
        @Field("name") name: String,
        @Field("email") email: String
    ):Call<Calling<Any>>

    @FormUrlEncoded
    @POST("change-password")
    fun changePassword(
        @Field("old_password") oldPass: String,
        @Field("password") pass: String,
        @Field("password_confirmation") rePass: String
    ):Call<Calling<Any>>
}

/**
 * This is built once on first access, in the same way as authorizeApi and mutualApis.
 */
val productApi: ProductApi by lazy {
    myRetrofit.create(ProductApi::class.java)
}
