package com.fenraria.domain.core.casesHandler

/**
 * Outcome of a server call: the envelope's data and message, or the reason it failed. Not sealed,
 * so a `when` statement may handle Success alone.
 */
abstract class Results<out T> {
    data class Success<out T>(val value: T, val message: String?) : Results<T>()
    data class Error(val reason: FailureReason, val message: String?) : Results<Nothing>()

    enum class FailureReason { OFFLINE, USER_SIDE, UNAUTHORIZED, SERVER_SIDE, UNKNOWN_REASON }
}
