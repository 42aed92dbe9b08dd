/*
 * Builder stores the menu resources, column count, header and pre-selected id in the fragment's
 * arguments, and onCreateView reads them back. From them it builds a vertical layout: an optional
 * header TextView above a GridLayout with one TextView per visible menu item. The sheet's tag is
 * passed with each tap, so one host can tell several sheets apart.
 */
package com.fenraria.royalcats.core.customViews.modalBottomSheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.fenraria.royalcats.R

/**
 * A bottom sheet listing the items of the added menus in the given number of columns, under an
 * optional header. A tapped item reaches the host's Listener (the parent fragment, else the
 * activity) and closes the sheet; the pre-selected item is shown in the accent colour.
 */
class ModalBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * The tag is the one given when the sheet was shown.
     */
    interface Listener {
        fun onModalOptionSelected(tag: String?, option: Option)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val args = requireArguments()
        // 16dp in pixels, used for every padding in the sheet.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        args.getString(ARG_HEADER)?.let { header ->
            root.addView(TextView(context).apply {
                text = header
                setPadding(padding, padding, padding, padding)
            })
        }
        // One column when the argument is missing.
        val grid = GridLayout(context).apply { columnCount = args.getInt(ARG_COLUMNS, 1) }
        root.addView(grid)

        // The menus are inflated into a popup's menu only to read their items.
        val popup = PopupMenu(context, null)
        // The items of all menus go into one menu, in the order they were added.
        args.getIntArray(ARG_MENUS)?.forEach { popup.menuInflater.inflate(it, popup.menu) }
        val menu = popup.menu
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            // Hidden menu items get no cell.
            if (!item.isVisible) continue
            val option = Option(item.itemId, item.title.toString(), item.icon)
            grid.addView(TextView(context).apply {
                text = option.title
                setCompoundDrawablesRelativeWithIntrinsicBounds(option.icon, null, null, null)
                setPadding(padding, padding, padding, padding)
                // containsKey is checked first because getInt returns 0 for a missing key, which
                // could match a real item id.
                if (args.containsKey(ARG_SELECTED) && args.getInt(ARG_SELECTED) == option.id)
                    setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
                // The parent fragment is asked before the activity; if neither implements
                // Listener, a tap only closes the sheet.
                setOnClickListener {
                    (parentFragment as? Listener ?: activity as? Listener)?.onModalOptionSelected(this@ModalBottomSheetDialogFragment.tag, option)
                    dismiss()
                }
            }, GridLayout.LayoutParams().apply {
                // A width of 0 with a weight of 1 splits each row evenly among the columns.
                width = 0
                columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
            })
        }
        return root
    }

    class Builder {
        private val menus = mutableListOf<Int>()
        private var columns = 1
        private var header: String? = null
        private var preSelected: Int? = null

        fun add(menuRes: Int) = apply { menus.add(menuRes) }

        fun columns(columns: Int) = apply { this.columns = columns }

        fun header(header: String?) = apply { this.header = header }

        fun preSelected(id: Int?) = apply { preSelected = id }

        /**
         * The settings travel in the arguments, so the system can recreate the fragment with the
         * same content.
         */
        fun build() = ModalBottomSheetDialogFragment().apply {
            arguments = Bundle().apply {
                putIntArray(ARG_MENUS, menus.toIntArray())
                putInt(ARG_COLUMNS, columns)
                putString(ARG_HEADER, header)
                // Written only when set, so containsKey in onCreateView tells whether an item is
                // pre-selected.
                preSelected?.let { putInt(ARG_SELECTED, it) }
            }
        }

        /**
         * Builds the sheet and shows it under the given tag.
         */
        fun show(fragmentManager: FragmentManager, tag: String?) = build().show(fragmentManager, tag)
    }

    companion object {
        private const val ARG_MENUS = "menus"
        private const val ARG_COLUMNS = "columns"
        private const val ARG_HEADER = "header"
        private const val ARG_SELECTED = "preSelected"
    }
}
