/*
 * Declares shared, non-authentication data access. It covers the start-route choice from stored
 * session flags, lookup lists for countries, cities and regions, static content such as pages, FAQ
 * and contact details, sending a contact message, the app language, and a country-list cache.
 * Network members return Retrofit Calls for the caller to run.
 */
package com.fenraria.domain.repositories.mutual

import com.fenraria.entities.ContactModel
import com.fenraria.entities.CountryModel
import com.fenraria.entities.FaqModel
import com.fenraria.entities.base.Calling
import com.fenraria.entities.enums.EStartRoute
import com.fenraria.entities.enums.IdNameModel

import retrofit2.Call

interface MutualRepository {

    fun getStartRoute(): EStartRoute

    suspend fun getCountries(): Call<Calling<List<CountryModel>>>

    suspend fun getCitiesOfCountry(countryId: Int): Call<Calling<List<IdNameModel>>>

    suspend fun getRegions(): Call<Calling<List<IdNameModel>>>

    fun getSystemLanguage(): String

    fun changeLanguage(value: String)

    suspend fun getPages(query: String): Call<Calling<String>>

    suspend fun getFaq(): Call<Calling<List<FaqModel>>>

    suspend fun getContactUs(): Call<Calling<ContactModel>>

    /**
     * Unlike the other network members, this one is not suspend, so it can be called outside a
     * coroutine.
     */
    fun  sendMessage(name: String, mail: String, code: String,
                                    phone: String, message: String): Call<Calling<Any>>

    fun saveCountryToCache(value: List<CountryModel>?)

    fun loadCountryFromCache(): List<CountryModel>?

}
