package com.fenraria.domain.gateways.serverGateways

import com.fenraria.domain.gateways.preferencesGateways.preferencesGateway
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The base URL is the system property shop.url (the shop server stand-in on this machine by
 * default). Each request carries the chosen language and, when a user is stored, its api_token.
 */
object ClientApi {
    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("shop.url", "http://127.0.0.1:8080/api/"))
        .addConverterFactory(GsonConverterFactory.create())
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request().newBuilder()
                .header("Accept-Language", preferencesGateway.getSystemLanguage())
            preferencesGateway.loadUserData()?.let { request.header("Authorization", "Bearer ${it.apiToken}") }
            chain.proceed(request.build())
        }.build())
        .build()
}

/**
 * ClientApi.retrofit is read only on first access, and that instance is reused afterwards.
 */
val myRetrofit: Retrofit by lazy {
    ClientApi.retrofit
}
