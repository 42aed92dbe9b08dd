/*
 * Turns each remote authorization call on the repository into a Results value by passing the raw
 * response through ServicesTransform.transform, while the local session calls (visitor flag,
 * stored user, logout, clearing, push token) go straight to the repository. Register and login add
 * stored state, but only when the transformed result is a Results.Success: they clear the visitor
 * flag, store the returned user and save the country id. The phone-change, confirmation-code and
 * forget-password methods only transform and return.
 */
package com.fenraria.domain.useCases.authorize

import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.core.casesHandler.ServicesTransform
import com.fenraria.domain.repositories.authorize.AuthorizeRepository
import com.fenraria.domain.repositories.authorize.AuthorizeRepositoryImpl
import com.fenraria.entities.UserModel

/**
 * The repository defaults to AuthorizeRepositoryImpl when none is passed, so a caller can supply
 * any other AuthorizeRepository in its place.
 */
class AuthorizeUseCaseImpl(
    private val repository: AuthorizeRepository = AuthorizeRepositoryImpl()
) : AuthorizeUseCase {
    override suspend fun checkPhone(
        countryCode: String,
        phone: String
    ): Results<Any> {
        return ServicesTransform.transform(repository.checkPhone(countryCode, phone))
    }

    override suspend fun smsForChangePhone(countryCode: String, phone: String): Results<Any> {
        return ServicesTransform.transform(repository.smsForChangePhone(countryCode, phone))
    }

    override suspend fun resendConfirmationCode(countryCode: String, phone: String): Results<Any> {
        return ServicesTransform.transform(repository.resendConfirmationCode(countryCode, phone))
    }


    override suspend fun changePhone(countryCode: String, phone: String, code: String): Results<Any> {
        return ServicesTransform.transform(repository.changePhone(countryCode,phone,code))
    }

    override suspend fun confirmCode(
        countryCode: String,
        phone: String,
        code: String
    ): Results<Any> {
        return ServicesTransform.transform(repository.confirmCode(countryCode, phone, code))
    }

    override suspend fun register(
        countryCode: String,
        name: String,
        email: String,
        password: String,
        rePassword: String,
        phone: String,
        countryId: Int
    ): Results<UserModel> {
        // countryId is not sent with the registration request; it is only saved locally below.
        val results =
            ServicesTransform.transform(
                repository.register(
                    countryCode,
                    name,
                    email,
                    password,
                    rePassword,
                    phone
                )
            )
        // On any result other than Success none of the three stores are written, so a failed
        // registration leaves the earlier visitor flag, stored user and country id as they were.
        if (results is Results.Success) {
            repository.setUserAsVisitor(false)
            // results.value is the UserModel carried by the Success, so the stored user is exactly
            // what the transformed response produced.
            repository.setUserLogged(results.value)
            repository.saveCountryId(countryId)
        }
        return results
    }

    /**
     * This always passes true; false is written only after a successful register or login.
     */
    override fun setUserAsVisitor() {
        repository.setUserAsVisitor(true)
    }


    override suspend fun login(
        countryCode: String,
        phone: String,
        password: String,
        countryId: Int
    ): Results<UserModel> {
        val results = ServicesTransform.transform(repository.login(countryCode, phone, password))
        // Same post-success steps as register: a failed login leaves the stored session unchanged.
        if (results is Results.Success) {
            repository.setUserAsVisitor(false)
            repository.setUserLogged(results.value)
            repository.saveCountryId(countryId)
        }
        return results
    }

    override suspend fun forgetPassword(
        countryCode: String,
        phone: String
    ): Results<Any> {
        return ServicesTransform.transform(repository.forgetPassword(countryCode, phone))
    }

    override suspend fun resendConfirmationCodeForForgetPassword(
        countryCode: String,
        phone: String
    ): Results<Any> {
        // The forget-password methods pass the fixed value "user" as their last argument, which
        // the other code methods do not.
        return ServicesTransform.transform(
            repository.resendConfirmationCodeForForgetPassword(
                countryCode,
                phone,
                "user"
            )
        )
    }

    override suspend fun confirmCodeForForgetPassword(
        countryCode: String,
        phone: String,
        code: String
    ): Results<Any> {
        return ServicesTransform.transform(
            repository.confirmCodeForForgetPassword(
                countryCode,
                phone,
                code,
                "user"
            )
        )
    }

    override suspend fun resetPassword(
        countryCode: String,
        phone: String,
        password: String,
        rePassword: String
    ): Results<Any> {
        return ServicesTransform.transform(
            repository.resetPassword(countryCode, phone, password, rePassword, "user")
        )
    }

    override suspend fun setLogOut() {
        repository.setLogOut()
    }

    override fun clearUser() {
        repository.clearUser()
    }

    /**
     * The return type is nullable, so callers must handle the case where the repository returns no
     * user.
     */
    override fun getUserData(): UserModel? {
        return repository.getUserData()
    }

    override fun isVisitor(): Boolean {
        return repository.isVisitor()
    }

    override fun saveFireBaseToken(token: String) {
        repository.saveFireBaseToken(token)
    }


}
