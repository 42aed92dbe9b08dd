/*
 * Implements AuthorizeRepository by sending each network step to the injected AuthorizeApi and
 * each session step to the preferences gateway, with the shared gateway instances as constructor
 * defaults. Network methods only build and return Retrofit Calls, and nothing is sent until the
 * caller executes or enqueues them, so the suspend modifier does not itself wait on the network.
 * Register and login are the only network methods that also read local state: they add the stored
 * Firebase token and the device identifier to the request. Logout and clearUser reset the stored
 * user and the logged flag, but they leave visitor mode and the country id untouched.
 */
package com.fenraria.domain.repositories.authorize

import com.fenraria.domain.gateways.cacheGateway.ICacheGateWay
import com.fenraria.domain.gateways.cacheGateway.cacheGateway
import com.fenraria.domain.gateways.preferencesGateways.PrefMangerImplementer
import com.fenraria.domain.gateways.preferencesGateways.preferencesGateway
import com.fenraria.domain.gateways.serverGateways.AuthorizeApi
import com.fenraria.domain.gateways.serverGateways.authorizeApi
import com.fenraria.entities.UserModel
import com.fenraria.entities.base.Calling

import retrofit2.Call

class AuthorizeRepositoryImpl(
    private val cache: ICacheGateWay = cacheGateway,
    private val prefManger: PrefMangerImplementer = preferencesGateway,
    private val server: AuthorizeApi = authorizeApi
) :
    AuthorizeRepository {

    override suspend fun checkPhone(
        countryCode: String,
        phone: String
    ): Call<Calling<Any>> {
        // Named arguments bind each value to the API parameter of the same name, so the
        // repository's argument order, with country code first, does not need to match the API's
        // order.
        return server.checkPhone(phone = phone, countryCode = countryCode)
    }

    override suspend fun smsForChangePhone(
        countryCode: String,
        phone: String
    ): Call<Calling<Any>> {
        return server.smsForChangePhone(phone = phone, countryCode = countryCode)
    }

    override suspend fun resendConfirmationCode(
        countryCode: String,
        phone: String
    ): Call<Calling<Any>> {
        return server.resendConfirmationCode(phone = phone, countryCode = countryCode)
    }

    override suspend fun confirmCode(
        countryCode: String,
        phone: String,
        code: String
    ): Call<Calling<Any>> {
        return server.confirmCode(phone = phone, countryCode = countryCode, code = code)
    }

    override suspend fun changePhone(
        countryCode: String,
        phone: String,
        code: String
    ): Call<Calling<Any>> {
        return server.changePhone(phone = phone, countryCode = countryCode, code = code)
    }
    override suspend fun register(
        countryCode: String,
        name: String,
        email: String,
        password: String,
        rePassword: String,
        phone:String
    ): Call<Calling<UserModel>> {
        // Registration sends a single map instead of separate arguments; the string keys go out
        // exactly as written, so changing one changes the request body.
        val hashmap = mutableMapOf<String, Any>()
        hashmap["country_code"] = countryCode
        hashmap["name"] = name
        hashmap["phone"] = phone
        hashmap["email"] = email
        hashmap["password"] = password
        hashmap["password_confirmation"] = rePassword
        // If the stored Firebase token is null, the !! throws NullPointerException here before any
        // Call is built, so a token must be available before registering.
        hashmap["device_token"] = prefManger.getFireBaseToken()!!
        hashmap["device_identifier"] = prefManger.getDeviceIndentifer()

        return server.registerStepBasic(hashmap)
    }

    override suspend fun login(
        countryCode: String,
        phone: String,
        password: String
    ): Call<Calling<UserModel>> {
        // Login follows the same token rule as register: a null stored token throws
        // NullPointerException instead of returning a Call. The device identifier is passed
        // positionally as the last argument.
        return server.login(countryCode = countryCode, phone = phone, password = password, fireBaseToken=prefManger.getFireBaseToken()!!,prefManger.getDeviceIndentifer())
    }
    /**
     * Stores the user model and sets the logged flag that getStartRoute reads (cleared for null).
     */
    override fun setUserLogged(value: UserModel?) {
        prefManger.setUserData(value)
        prefManger.setUserLooged(value != null)
    }

    override suspend fun forgetPassword(
        countryCode: String,
        phone: String
    ): Call<Calling<Any>> {
        return server.forgetPassword(phone = phone, countryCode = countryCode)
    }

    override suspend fun confirmCodeForForgetPassword(
        countryCode: String,
        phone: String,
        code: String,
        userType: String
    ): Call<Calling<Any>> {
        return server.confirmCodeForForgetPassword(
            phone = phone,
            countryCode = countryCode,
            code = code, userType =userType
        )
    }

    override suspend fun resendConfirmationCodeForForgetPassword(
        countryCode: String,
        phone: String,
        userType: String
    ): Call<Calling<Any>> {
        return server.resendConfirmationCodeForForgetPassword(
            phone = phone,
            countryCode = countryCode, userType =userType
        )
    }

    override suspend fun resetPassword(
        countryCode: String,
        phone: String,
        password: String,
        rePassword: String,
        userType: String
    ): Call<Calling<Any>> {
        return server.resetPassword(
            phone = phone, countryCode = countryCode, password = password
            , rePassword = rePassword, userType =userType
        )
    }

    /**
     * Performs the same two writes as clearUser and makes no server request. Because visitor mode
     * is not reset, getStartRoute still returns HOME_ROUTE after logout if the visitor flag was
     * on.
     */
    override suspend fun setLogOut() {
        prefManger.setUserData(null)
        prefManger.setUserLooged(false)
    }

    override fun saveCountryId(countryId: Int) {
        prefManger.saveCountryId(countryId)
    }

    override fun clearUser() {
        prefManger.setUserData(null)
        prefManger.setUserLooged(false)
    }

    override fun getUserData(): UserModel? {
        return prefManger.loadUserData()
    }

    override fun setUserAsVisitor(isVisitor: Boolean) {
        // getStartRoute reads this flag before the logged flag, so turning it on routes the app to
        // HOME_ROUTE even when no user is stored.
        prefManger.setInVisitorMode(isVisitor)
    }
    override fun isVisitor(): Boolean {
        return prefManger.isInVisitorMode()
    }

    override fun saveFireBaseToken(token: String) {
        prefManger.setFireBaseToken(token)
    }
}
