package com.fenraria.royalcats.features.account

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.fenraria.royalcats.R

/**
 * The account header (name over a second line), used in the layout as a view of its own; it
 * inflates its two lines itself.
 */
class HeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_header, this)
    }

    fun bindTo(name: String, info: String) {
        findViewById<TextView>(R.id.tvHeaderViewName).text = name
        findViewById<TextView>(R.id.tvHeaderViewInfo).text = info
    }
}
