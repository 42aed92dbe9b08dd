/*
 * Declares Retrofit endpoints for lookup data (account types, countries, cities, regions, pages,
 * contact details, FAQ) and one contact form POST. They are exposed through a single lazily
 * created proxy, and each call returns an unstarted Call typed as Calling.
 */
package com.fenraria.domain.gateways.serverGateways

import com.fenraria.entities.ContactModel
import com.fenraria.entities.CountryModel
import com.fenraria.entities.FaqModel
import com.fenraria.entities.base.Calling
import com.fenraria.entities.enums.IdNameModel
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface MutualApis {

    @GET("get-accounts-type")
    fun getAccountType(): Call<Calling<List<IdNameModel>>>

    @GET("get-countries")
    fun getCountries(): Call<Calling<List<CountryModel>>>

    /**
     * {id} is replaced by the URL-encoded argument; for example, countryId 5 requests
     * get-cities/5.
     */
    @GET("get-cities/{id}")
    fun getCitiesOfCountry(@Path("id") countryId: Int): Call<Calling<List<IdNameModel>>>

    @GET("get-regions")
    fun getRegions(): Call<Calling<List<IdNameModel>>>

    @GET("get-application")
    fun getHowFindUs(): Call<Calling<List<IdNameModel>>>

    @GET("get-page/{id}")
    fun getPages(@Path("id") query: String): Call<Calling<String>>

    @GET("contact-us")
    fun getContactUs(): Call<Calling<ContactModel>>

    @GET("questions")
    fun getFaq(): Call<Calling<List<FaqModel>>>

    /**
     * Form field names differ from the parameters: mail goes out as email and code as
     * country_code.
     */
    @FormUrlEncoded
    @POST("contact-us-form")
    fun sendMessage(
        @Field("name") name: String,
        @Field("email") mail: String,
        @Field("country_code") code: String,
        @Field("phone") phone: String,
        @Field("message") message: String
    ): Call<Calling<Any>>

}

val mutualApis: MutualApis by lazy {
    myRetrofit.create(MutualApis::class.java)
}
