/*
 * Checks the text of form inputs and reports failures on their Material text layouts, returning
 * whether each input passed. Every check first tests for empty text and shows the required-field
 * message, then applies its own rule: the email pattern, the phone pattern, a minimum length, or
 * equality with another field. On success the layout's error is set to null, so an earlier message
 * disappears. Checks are independent and share no state, so callers can run several and combine
 * the returned booleans.
 */
package com.fenraria.royalcats.core.utilities

import android.util.Patterns
import android.widget.EditText

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.fenraria.royalcats.R

object ValidationLayer {

    fun validateEmail(tilEmail: TextInputLayout, tieEmail: TextInputEditText): Boolean {
        return when {

            tieEmail.text.toString().isEmpty() -> {
                tilEmail.error = tilEmail.context.getString(R.string.required_field)
                false
            }
            Patterns.EMAIL_ADDRESS.matcher(tieEmail.text.toString()).matches() -> {

                tilEmail.error = null
                true
            }
            else -> {
                tilEmail.error = tilEmail.context.getString(R.string.validate_email)
                false

            }
        }

    }

    /**
     * Same order as the email check: emptiness first, then a full match against Android's phone
     * pattern.
     */
    fun validatePhone(tilPhone: TextInputLayout, tiePhone: TextInputEditText): Boolean {
        return when {

            tiePhone.text.toString().isEmpty() -> {
                tilPhone.error = tilPhone.context.getString(R.string.required_field)
                false
            }
            Patterns.PHONE.matcher(tiePhone.text.toString()).matches() -> {

                tilPhone.error = null
                true
            }
            else -> {
                tilPhone.error = tilPhone.context.getString(R.string.validate_phone)
                false

            }
        }


    }

    fun validateLength(tilField: TextInputLayout, tieField: TextInputEditText): Boolean {
        return when {
            tieField.text.toString().isEmpty() -> {
                tilField.error = tieField.context.getString(R.string.required_field)
                false
            }
            // Empty text is caught above, so the else branch covers only 1 to 4 characters: "abcd"
            // fails and "abcde" passes.
            tieField.text.toString().length >= 5 -> {
                tilField.error = null
                true
            }
            else -> {
                tilField.error = tieField.context.getString(R.string.validae_lengh)
                false
            }
        }

    }

    /**
     * Only the second field is validated and only its layout shows errors; the first field's text
     * is just the reference value.
     */
    fun validateMatch(
        tieSecond: TextInputEditText,
        tieFirst: TextInputEditText,
        tilSecond: TextInputLayout
    ): Boolean {
        return when {
            tieSecond.text.toString().isEmpty() -> {
                tilSecond.error = tieSecond.context.getString(R.string.required_field)
                false
            }
            // Plain case-sensitive string equality, so "Pass1" and "pass1" are reported as a
            // mismatch.
            tieSecond.text.toString() == tieFirst.text.toString() -> {
                tilSecond.error = null
                true
            }
            else -> {
                tilSecond.error = tieSecond.context.getString(R.string.validae_dismatch)
                false
            }
        }
    }


    fun validateEmpty(tilField: TextInputLayout, tieField: TextInputEditText): Boolean {
        var isValid = true
        // Uses isEmpty rather than isBlank, so text of only spaces counts as filled.
        if (tieField.text.toString().isEmpty()) {
            tilField.error = tieField.context.getString(R.string.required_field)
            isValid = false

        } else
            tilField.error = null

        return isValid
    }

    /**
     * Puts the error on a plain EditText and never clears it on success, so an earlier message
     * stays until something else resets it.
     */
    fun empty(editText: EditText): Boolean {
        var isValid = true
        if (editText.text.toString().isEmpty()) {
            editText.error = editText.context.getString(R.string.required_field)
            isValid = false

        }


        return isValid
    }

}
