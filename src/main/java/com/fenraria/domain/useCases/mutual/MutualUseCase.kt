/*
 * Declares shared operations that are not tied to authentication: startup routing, lookup lists,
 * static text pages, language settings and the contact form. Remote fetches are suspend functions
 * returning Results. The start route, the language and the cached country list are read
 * synchronously.
 */
package com.fenraria.domain.useCases.mutual

import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.entities.ContactModel
import com.fenraria.entities.CountryModel
import com.fenraria.entities.FaqModel
import com.fenraria.entities.enums.EStartRoute
import com.fenraria.entities.enums.IdNameModel

interface MutualUseCase {

    // Startup
    fun getStartRoute(): EStartRoute

    // Lookups
    suspend fun getCountries(): Results<List<CountryModel>>

    suspend fun getCitiesOfCountry(countryId: Int): Results<List<IdNameModel>>
    suspend fun getRegions(): Results<List<IdNameModel>>

    suspend fun getAboutUs(): Results<String>
    suspend fun getPrivacyPolicy(): Results<String>

    // Settings
    fun getSystemLanguage(): String
    fun changeLanguage(value: String)

    // Static pages
    suspend fun getPages(query: String): Results<String>

    suspend fun getFaq(): Results<List<FaqModel>>

    // Contact
    suspend fun getContactUs(): Results<ContactModel>

    /**
     * The Results<Any> return gives callers no typed reply, only the Results case to branch on.
     */
    suspend fun sendMessage(
        name: String,
        mail: String,
        code: String,
        phone: String,
        message: String
    ): Results<Any>

    // Cache helpers
    fun loadCountryFromCache(): List<CountryModel>?
}
