/*
 * Declares the Retrofit POST endpoints for sign-up, login, phone codes, password reset and phone
 * change, with one lazily built implementation. Each relative path resolves against the base URL
 * of myRetrofit. Nothing is sent until the returned Call is executed or enqueued, and each Call
 * runs only once. Replies are typed Calling of UserModel for register and login, and Calling of
 * Any for the rest.
 */
package com.fenraria.domain.gateways.serverGateways

import com.fenraria.entities.UserModel
import com.fenraria.entities.base.Calling
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AuthorizeApi {

    @POST("register")
    fun registerStepBasic(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<Calling<UserModel>>

    @FormUrlEncoded
    @POST("login")
    fun login(
        @Field("country_code") countryCode: String,
        @Field("phone") phone: String,
        @Field("password") password: String,
        @Field("device_token") fireBaseToken: String,
        @Field("device_identifier") deviceIndentifer: String,

        ): Call<Calling<UserModel>>

    @FormUrlEncoded
    @POST("confirm-phone")
    fun confirmCode(
        @Field("country_code") countryCode: String,
        @Field("phone") phone: String,
        @Field("code") code: String
    ): Call<Calling<Any>>

    @FormUrlEncoded
    @POST("confirm-reset-password-code")
    fun confirmCodeForForgetPassword(
        @Field("country_code") countryCode: String,
        @Field("phone") phone: String,
        @Field("reset_code") code: String,
        @Field("user_type") userType: String
    ): Call<Calling<Any>>

    @FormUrlEncoded
    @POST("resend-code")
    fun resendConfirmationCode(
        @Field("country_code") countryCode: String,
        @Field("phone") phone: String
    ): Call<Calling<Any>>

    @FormUrlEncoded
    @POST("resend-code-forget-password")
    fun resendConfirmationCodeForForgetPassword(
        @Field("country_code") countryCode: String,
        @Field("phone") phone: String,
        @Field("user_type") userType: String
    ): Call<Calling<Any>>


    @FormUrlEncoded
    @POST("check-phone")
    fun checkPhone(@Field("country_code") countryCode: String, @Field("phone") phone: String): Call<Calling<Any>>

    @FormUrlEncoded
    @POST("forget-password")
    fun forgetPassword(@Field("country_code") countryCode: String, @Field("phone") phone: String): Call<Calling<Any>>

    @FormUrlEncoded
    @POST("reset-password")
    fun resetPassword(
        @Field("country_code") countryCode: String,
        @Field("phone") phone: String,
        @Field("password") password: String,
        @Field("password_confirmation") rePassword: String,
        @Field("user_type") userType: String
    ): Call<Calling<Any>>


    @FormUrlEncoded
    @POST("send-code-change-phone")
    fun smsForChangePhone(
        @Field("country_code") countryCode: String,
        @Field("phone") phone: String
    ): Call<Calling<Any>>

    @FormUrlEncoded
    @POST("change-phone")
    fun changePhone(
        @Field("country_code") countryCode: String,
        @Field("phone") phone: String,
        @Field("code") code: String
    ): Call<Calling<Any>>

}

/**
 * The proxy is created on first access and reused after that. The default lazy mode synchronizes
 * that first access, so only one instance is built.
 */
val authorizeApi: AuthorizeApi by lazy {
    myRetrofit.create(AuthorizeApi::class.java)
}
