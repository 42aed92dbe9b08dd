package com.fenraria.domain.gateways.cacheGateway

import com.fenraria.entities.CountryModel
import com.fenraria.entities.CurrentFilterModel

/**
 * In-memory values the repositories keep while the app runs: the countries and the current filter.
 */
interface ICacheGateWay {
    fun saveCountry(value: List<CountryModel>)
    fun loadCountry(): List<CountryModel>?
    fun saveFilter(filter: CurrentFilterModel)
    fun loadFilter(): CurrentFilterModel?
    fun clearFilter()
}
