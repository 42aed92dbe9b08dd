@file:JvmName("MutualApisKt")

package com.fenraria.domain.gateways.serverGateways

/**
 * Created on first access and then shared. Lazy initialization is synchronized by default.
 */
val mutualApis: MutualApis by lazy {
    myRetrofit.create(MutualApis::class.java)
}
