/*
 * Declares the authentication contract for the domain layer. Phone check, code confirmation,
 * registration, login, phone change and password recovery are exposed as Retrofit Calls, which the
 * caller executes or enqueues itself. The non-network members read or write the local session: the
 * stored user, the visitor flag, the country id and the push token. Of these flows, only the
 * password-recovery resend, confirm and reset steps take a userType.
 */
package com.fenraria.domain.repositories.authorize

import com.fenraria.entities.UserModel
import com.fenraria.entities.base.Calling

import retrofit2.Call

interface AuthorizeRepository {

    suspend fun checkPhone(
        countryCode: String,
        phone: String
    ): Call<Calling<Any>>

    suspend fun smsForChangePhone(
        countryCode: String,
        phone: String
    ): Call<Calling<Any>>

    suspend fun confirmCode(
        countryCode: String,
        phone: String,
        code: String
    ): Call<Calling<Any>>

    suspend fun resendConfirmationCode(
        countryCode: String,
        phone: String,
    ): Call<Calling<Any>>

    suspend fun register(
        countryCode: String,
        name: String,
        email: String,
        password: String,
        rePassword: String,
        phone: String
    ): Call<Calling<UserModel>>


    suspend fun changePhone(
        countryCode: String,
        phone: String,
        code: String
    ): Call<Calling<Any>>

    suspend fun login(
        countryCode: String,
        phone: String,
        password: String
    ): Call<Calling<UserModel>>

    /**
     * Not suspend because it only writes local state; passing null means there is no logged-in
     * user.
     */
    fun setUserLogged(value: UserModel?)



    suspend fun forgetPassword(
        countryCode: String,
        phone: String
    ): Call<Calling<Any>>

    suspend fun resendConfirmationCodeForForgetPassword(
        countryCode: String,
        phone: String,
        userType: String
    ): Call<Calling<Any>>

    suspend fun confirmCodeForForgetPassword(
        countryCode: String,
        phone: String,
        code: String,
        userType: String
    ): Call<Calling<Any>>

    suspend fun resetPassword(
        countryCode: String,
        phone: String,
        password: String,
        rePassword: String,
        userType: String
    ): Call<Calling<Any>>

    /**
     * This is suspend, while clearUser, declared beside it, is a plain function, so only this one
     * needs a coroutine to call.
     */
    suspend fun setLogOut()
    fun saveCountryId(countryId: Int)
    fun clearUser()
    fun getUserData(): UserModel?

    fun setUserAsVisitor(isVisitor: Boolean)
    fun isVisitor(): Boolean
    fun saveFireBaseToken(token: String)

}
