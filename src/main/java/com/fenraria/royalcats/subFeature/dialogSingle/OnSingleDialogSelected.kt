/*
 * Receives the list element the user picked in a SingleChoiceDialog.
 */
package com.fenraria.royalcats.subFeature.dialogSingle

interface OnSingleDialogSelected<T> {
    fun onSelected(value: T)
}
