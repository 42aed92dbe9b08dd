/*
 * Implements MutualRepository with three collaborators. Lookups and content requests go unchanged
 * to MutualApis as Retrofit Calls, language and session flags come from the preferences gateway,
 * and the country list is stored through the cache gateway. A caller can fetch countries with
 * getCountries, store the result with saveCountryToCache and read it back later with
 * loadCountryFromCache. getStartRoute is the only method that makes a decision; every other method
 * delegates directly.
 */
package com.fenraria.domain.repositories.mutual

import com.fenraria.domain.gateways.cacheGateway.ICacheGateWay
import com.fenraria.domain.gateways.cacheGateway.cacheGateway
import com.fenraria.domain.gateways.preferencesGateways.PrefMangerImplementer
import com.fenraria.domain.gateways.preferencesGateways.preferencesGateway
import com.fenraria.domain.gateways.serverGateways.MutualApis
import com.fenraria.domain.gateways.serverGateways.mutualApis
import com.fenraria.entities.ContactModel
import com.fenraria.entities.CountryModel
import com.fenraria.entities.FaqModel
import com.fenraria.entities.base.Calling
import com.fenraria.entities.enums.EStartRoute
import com.fenraria.entities.enums.IdNameModel

import retrofit2.Call

class MutualRepositoryImpl(
    private val cache: ICacheGateWay = cacheGateway,
    private val prefManger: PrefMangerImplementer = preferencesGateway,
    private val server: MutualApis = mutualApis
) : MutualRepository {

    /**
     * Visitor mode is checked first, so it wins over the logged flag. Visitor true and logged
     * false gives HOME_ROUTE, visitor false and logged true gives HOME_ROUTE, and both false gives
     * LOGIN_ROUTE. The logged flag is read even when the visitor branch is taken.
     */
    override fun getStartRoute(): EStartRoute {
        val isLogged = prefManger.getUserLogged()
        return when {
            prefManger.isInVisitorMode() -> {
                EStartRoute.HOME_ROUTE
            }
            isLogged -> {
                EStartRoute.HOME_ROUTE
            }
            else -> {
                EStartRoute.LOGIN_ROUTE
            }
        }
    }

    override suspend fun getCountries(): Call<Calling<List<CountryModel>>> =
        server.getCountries()

    override suspend fun getCitiesOfCountry(countryId: Int): Call<Calling<List<IdNameModel>>> =
        server.getCitiesOfCountry(countryId)

    override suspend fun getRegions(): Call<Calling<List<IdNameModel>>> =
        server.getRegions()

    override fun getSystemLanguage(): String = prefManger.getSystemLanguage()
    override fun changeLanguage(value: String) {
        prefManger.setSystemLanguage(value)
    }


    override suspend fun getPages(query: String): Call<Calling<String>> =
        server.getPages(query)


    override suspend fun getFaq(): Call<Calling<List<FaqModel>>> =
        server.getFaq()

    override suspend fun getContactUs(): Call<Calling<ContactModel>> =
        server.getContactUs()
    override  fun sendMessage(name: String, mail: String, code: String,
                                    phone: String, message: String): Call<Calling<Any>> =
        server.sendMessage(name, mail, code, phone, message)


    override fun saveCountryToCache(value: List<CountryModel>?) {
        // A null list is ignored, so the previously cached countries stay in place instead of
        // being cleared.
        value?.let { cache.saveCountry(it) }
    }

    override fun loadCountryFromCache(): List<CountryModel>? = cache.loadCountry()

}
