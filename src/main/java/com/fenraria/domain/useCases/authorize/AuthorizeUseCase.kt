/*
 * Declares the authentication contract that callers use for login, registration, phone
 * verification, password reset and phone change. The remote-style steps are suspend functions
 * returning a Results wrapper, while the session methods are plain synchronous calls. Every step
 * that sends a phone number also takes its country code, and only login and register take a
 * numeric country id as well.
 */
package com.fenraria.domain.useCases.authorize

import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.entities.UserModel

interface AuthorizeUseCase {

    // Auth
    suspend fun login(
        countryCode: String,
        phone: String,
        password: String,
        countryId: Int
    ): Results<UserModel>

    /**
     * Results<Any> carries no typed payload, so callers of these verification steps can only
     * branch on which Results case comes back.
     */
    suspend fun checkPhone(countryCode: String, phone: String): Results<Any>
    suspend fun confirmCode(countryCode: String, phone: String, code: String): Results<Any>
    suspend fun resendConfirmationCode(countryCode: String, phone: String): Results<Any>

    suspend fun register(
        countryCode: String,
        name: String,
        email: String,
        password: String,
        rePassword: String,
        phone: String,
        countryId: Int
    ): Results<UserModel>

    // Forget / Change Phone
    suspend fun forgetPassword(countryCode: String, phone: String): Results<Any>
    /**
     * Forget-password has its own confirm and resend pair, declared apart from the registration
     * confirmCode and resendConfirmationCode.
     */
    suspend fun confirmCodeForForgetPassword(
        countryCode: String,
        phone: String,
        code: String
    ): Results<Any>

    suspend fun resendConfirmationCodeForForgetPassword(
        countryCode: String,
        phone: String
    ): Results<Any>

    suspend fun resetPassword(
        countryCode: String,
        phone: String,
        password: String,
        rePassword: String
    ): Results<Any>

    suspend fun smsForChangePhone(countryCode: String, value: String): Results<Any>
    suspend fun changePhone(countryCode: String, phone: String, code: String): Results<Any>

    // Session
    fun setUserAsVisitor()
    fun isVisitor(): Boolean
    /**
     * setLogOut is a suspend function, while setUserAsVisitor and clearUser are declared as plain,
     * non-suspending functions.
     */
    suspend fun setLogOut()

    /**
     * Null when no user is stored (a visitor or a logged-out session).
     */
    fun getUserData(): UserModel?
    fun saveFireBaseToken(token: String)

    fun clearUser()
}
