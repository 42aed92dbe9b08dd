package com.fenraria.domain.gateways.cacheGateway

import com.fenraria.entities.CountryModel
import com.fenraria.entities.CurrentFilterModel

class CacheGateWay : ICacheGateWay {
    private var countries: List<CountryModel>? = null
    private var filter: CurrentFilterModel? = null

    override fun saveCountry(value: List<CountryModel>) { countries = value }
    override fun loadCountry() = countries
    override fun saveFilter(filter: CurrentFilterModel) { this.filter = filter }
    override fun loadFilter() = filter
    override fun clearFilter() { filter = null }
}

/**
 * One instance for the whole app, so a filter saved by one screen is read by the next.
 */
val cacheGateway: ICacheGateWay = CacheGateWay()
