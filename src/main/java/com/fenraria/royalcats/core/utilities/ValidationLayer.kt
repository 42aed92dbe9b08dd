package com.fenraria.royalcats.core.utilities

import android.util.Patterns
import android.widget.EditText

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.fenraria.royalcats.R

/**
 * Each check writes its message onto the layout and returns whether the field passed. A pass
 * clears any earlier error.
 */
object ValidationLayer {

    fun validateEmail(tilPhone: TextInputLayout, tiePhone: TextInputEditText): Boolean {
        return when {

            // Empty text is caught before the pattern runs, so it shows the required message
            // instead of the format one.
            tiePhone.text.toString().isEmpty() -> {
                tilPhone.error = tilPhone.context.getString(R.string.required_field)
                false
            }
            Patterns.EMAIL_ADDRESS.matcher(tiePhone.text.toString()).matches() -> {

                tilPhone.error = null
                true
            }
            else -> {
                tilPhone.error = tilPhone.context.getString(R.string.validate_email)
                false

            }
        }

    }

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

    fun validateLength(tilPhone: TextInputLayout, tiePhone: TextInputEditText): Boolean {
        return when {
            tiePhone.text.toString().isEmpty() -> {
                tilPhone.error = tiePhone.context.getString(R.string.required_field)
                false
            }
            // Every character counts, spaces included. "abcd" (4) fails and "abcde" (5) passes.
            tiePhone.text.toString().length >= 5 -> {
                tilPhone.error = null
                true
            }
            else -> {
                tilPhone.error = tiePhone.context.getString(R.string.validae_lengh)
                false
            }
        }

    }

    /**
     * Only the second field's layout gets an error. The comparison is exact and case-sensitive, so
     * "Abc" against "abc" fails.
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
            // Reached only when the second field is non-empty, so two empty fields never count as
            // a match.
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


    fun validateEmpty(tilPhone: TextInputLayout, tiePhone: TextInputEditText): Boolean {
        var isValid = true
        if (tiePhone.text.toString().isEmpty()) {
            tilPhone.error = tiePhone.context.getString(R.string.required_field)
            isValid = false

        } else
            tilPhone.error = null

        return isValid
    }

    /**
     * Unlike the other checks, a non-empty field here keeps whatever error the EditText already
     * shows.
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
