package com.fenraria.domain.core.casesHandler

import com.fenraria.entities.base.Calling
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import java.io.IOException

/**
 * Runs a call on the IO dispatcher: 200 gives the envelope's data and message; no connection
 * OFFLINE; 401 UNAUTHORIZED; other 4xx USER_SIDE with the server's message; 5xx SERVER_SIDE.
 */
object ServicesTransform {
    suspend fun <T> transform(call: Call<Calling<T>>): Results<T> = withContext(Dispatchers.IO) {
        try {
            val response = call.execute()
            when (response.code()) {
                200 -> response.body()!!.let { Results.Success(it.data, it.message) }
                401 -> Results.Error(Results.FailureReason.UNAUTHORIZED, null)
                in 400..499 -> Results.Error(
                    Results.FailureReason.USER_SIDE,
                    Gson().fromJson(response.errorBody()!!.string(), Calling::class.java).message
                )
                in 500..599 -> Results.Error(Results.FailureReason.SERVER_SIDE, null)
                else -> Results.Error(Results.FailureReason.UNKNOWN_REASON, null)
            }
        } catch (e: IOException) {
            Results.Error(Results.FailureReason.OFFLINE, null)
        } catch (e: Exception) {
            Results.Error(Results.FailureReason.UNKNOWN_REASON, null)
        }
    }
}
