@file:JvmName("AuthorizeApiKt")

package com.fenraria.domain.gateways.serverGateways

/**
 * Built once, on first access. Lazy synchronizes by default, so concurrent callers share one
 * proxy.
 */
val authorizeApi: AuthorizeApi by lazy {
    myRetrofit.create(AuthorizeApi::class.java)
}
