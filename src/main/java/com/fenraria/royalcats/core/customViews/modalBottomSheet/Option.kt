package com.fenraria.royalcats.core.customViews.modalBottomSheet

import android.graphics.drawable.Drawable

/**
 * One choice of a ModalBottomSheetDialogFragment: a menu item's id, title and icon.
 */
class Option(val id: Int, val title: String, val icon: Drawable?)
