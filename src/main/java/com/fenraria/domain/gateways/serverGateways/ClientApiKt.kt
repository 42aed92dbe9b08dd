@file:JvmName("ClientApiKt")

package com.fenraria.domain.gateways.serverGateways

import retrofit2.Retrofit

/**
 * ClientApi.retrofit is read only on first access, and that instance is reused afterwards.
 */
val myRetrofit: Retrofit by lazy {
    ClientApi.retrofit
}
