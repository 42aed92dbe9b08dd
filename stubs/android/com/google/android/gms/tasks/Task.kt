// Stand-in for Play services' Task (com.google.android.gms.tasks), used by the Firebase stand-ins:
// an already finished task holding a result or an exception; listeners run at once on the caller's thread.
package com.google.android.gms.tasks

import android.app.Activity

fun interface OnSuccessListener<T> { fun onSuccess(result: T) }
fun interface OnFailureListener { fun onFailure(e: Exception) }
fun interface OnCompleteListener<T> { fun onComplete(task: Task<T>) }

class Task<T>(private val value: T, val exception: Exception? = null) {
    val isComplete: Boolean get() = true
    val isSuccessful: Boolean get() = exception == null
    val result: T get() = if (exception == null) value else throw RuntimeException(exception)

    fun addOnSuccessListener(listener: OnSuccessListener<T>): Task<T> {
        if (exception == null) listener.onSuccess(value)
        return this
    }

    fun addOnSuccessListener(activity: Activity, listener: OnSuccessListener<T>): Task<T> =
        addOnSuccessListener(listener)

    fun addOnFailureListener(listener: OnFailureListener): Task<T> {
        exception?.let { listener.onFailure(it) }
        return this
    }

    fun addOnFailureListener(activity: Activity, listener: OnFailureListener): Task<T> =
        addOnFailureListener(listener)

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        listener.onComplete(this)
        return this
    }

    fun addOnCompleteListener(activity: Activity, listener: OnCompleteListener<T>): Task<T> =
        addOnCompleteListener(listener)
}
