@file:JvmName("ProductApiKt")

package com.fenraria.domain.gateways.serverGateways

/**
 * One proxy, built on first access from the shared myRetrofit instance.
 */
val productApi: ProductApi by lazy {
    myRetrofit.create(ProductApi::class.java)
}
