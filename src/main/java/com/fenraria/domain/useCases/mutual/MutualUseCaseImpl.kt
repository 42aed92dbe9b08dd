/*
 * Implements MutualUseCase by forwarding each call to a MutualRepository, which defaults to
 * MutualRepositoryImpl when none is passed in. Repository results for remote fetches go through
 * ServicesTransform.transform before reaching callers. Start route, language and cache reads come
 * back from the repository unchanged. getAboutUs and getPrivacyPolicy reuse getPages with fixed
 * page ids.
 */
package com.fenraria.domain.useCases.mutual

import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.core.casesHandler.ServicesTransform
import com.fenraria.domain.repositories.mutual.MutualRepository
import com.fenraria.domain.repositories.mutual.MutualRepositoryImpl
import com.fenraria.entities.ContactModel
import com.fenraria.entities.CountryModel
import com.fenraria.entities.FaqModel
import com.fenraria.entities.enums.EStartRoute
import com.fenraria.entities.enums.IdNameModel

/**
 * Thin delegation layer. Wraps repository calls with [ServicesTransform]
 * mapping and caches the country list after a successful fetch.
 */
class MutualUseCaseImpl(
    private val repository: MutualRepository = MutualRepositoryImpl()
) : MutualUseCase {

    override fun getStartRoute(): EStartRoute = repository.getStartRoute()

    override suspend fun getCountries(): Results<List<CountryModel>> {
        val result = ServicesTransform.transform(repository.getCountries())
        // saveCountryToCache is called only on Results.Success, so a failed fetch never overwrites
        // what was cached before. The transformed result is returned either way.
        if (result is Results.Success) repository.saveCountryToCache(result.value)
        return result
    }

    override suspend fun getCitiesOfCountry(countryId: Int): Results<List<IdNameModel>> =
        ServicesTransform.transform(repository.getCitiesOfCountry(countryId))

    override suspend fun getRegions(): Results<List<IdNameModel>> =
        ServicesTransform.transform(repository.getRegions())

    // The pages endpoint serves both: page 1 is the terms, page 2 the about text.
    override suspend fun getAboutUs(): Results<String> = getPages("2")
    override suspend fun getPrivacyPolicy(): Results<String> = getPages("1")

    override fun getSystemLanguage(): String = repository.getSystemLanguage()
    override fun changeLanguage(value: String) = repository.changeLanguage(value)

    /**
     * The page id is passed as a String straight to the repository, and getAboutUs and
     * getPrivacyPolicy depend on this by passing "2" and "1".
     */
    override suspend fun getPages(query: String): Results<String> =
        ServicesTransform.transform(repository.getPages(query))

    override suspend fun getFaq(): Results<List<FaqModel>> = ServicesTransform.transform(repository.getFaq())

    override suspend fun getContactUs(): Results<ContactModel> = ServicesTransform.transform(repository.getContactUs())

    override suspend fun sendMessage(
        name: String,
        mail: String,
        code: String,
        phone: String,
        message: String
    ): Results<Any> = ServicesTransform.transform(repository.sendMessage(name, mail, code, phone, message))

    /**
     * Reads the list that getCountries saved, with no remote call. The nullable return leaves the
     * case where nothing has been cached yet to the caller.
     */
    override fun loadCountryFromCache(): List<CountryModel>? = repository.loadCountryFromCache()
}
