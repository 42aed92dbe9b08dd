// Stand-in for the KProgressHUD loading dialog: a plain android.app.Dialog holding a spinning ProgressBar on a
// dark rounded box, built in code.
package com.kaopiz.kprogresshud

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar

class KProgressHUD private constructor(private val context: Context) {

    enum class Style { SPIN_INDETERMINATE }

    private var cancellable = false
    private var dimAmount = 0f
    private var dialog: Dialog? = null

    /** Only the spinner exists. */
    fun setStyle(style: Style): KProgressHUD = this

    fun setCancellable(isCancellable: Boolean): KProgressHUD = apply { cancellable = isCancellable }

    /** Kept for callers; the platform spinner turns at its own speed. */
    fun setAnimationSpeed(scale: Int): KProgressHUD = this

    fun setDimAmount(dimAmount: Float): KProgressHUD = apply { this.dimAmount = dimAmount }

    fun show(): KProgressHUD {
        val d = dialog ?: build().also { dialog = it }
        if (!d.isShowing) d.show()
        return this
    }

    fun dismiss() {
        dialog?.let { if (it.isShowing) it.dismiss() }
    }

    private fun build(): Dialog {
        val density = context.resources.displayMetrics.density
        val pad = (20 * density).toInt()
        val box = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(pad, pad, pad, pad)
            background = GradientDrawable().apply {
                setColor(Color.argb(190, 0, 0, 0))
                cornerRadius = 10 * density
            }
        }
        box.addView(ProgressBar(context).apply { isIndeterminate = true })
        return Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(box)
            setCancelable(cancellable)
            window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                setDimAmount(dimAmount)
            }
        }
    }

    companion object {
        @JvmStatic
        fun create(context: Context): KProgressHUD = KProgressHUD(context)
    }
}
