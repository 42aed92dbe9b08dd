/*
 * Lists payment methods in a RecyclerView, where each row shows the method's name and server image
 * and reports taps through the callback with that row's model. The adapter inflates one row
 * layout, and each bind hides the divider line on the final row and shows it on every other row.
 */
package com.fenraria.royalcats.features.paymentMethods

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.entities.PaymentMethodModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.extentions.invisible
import com.fenraria.royalcats.core.extentions.loadServerImage
import com.fenraria.royalcats.core.extentions.visible
import kotlinx.android.synthetic.main.row_payment_method.view.*

class PaymentMethodsAdapter(
    val list:List<PaymentMethodModel>,
    val callback: (PaymentMethodModel) -> Unit,
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_payment_method,parent,false)
        return PaymentMethodsVh(view)
    }

    override fun getItemCount(): Int {
       return list.size
    }

    // The safe cast always succeeds here, since onCreateViewHolder only creates PaymentMethodsVh.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? PaymentMethodsVh)?.bind(list[position],position)
    }

    inner class PaymentMethodsVh(itemView:View):RecyclerView.ViewHolder(itemView){
        fun bind(paymentMethodModel: PaymentMethodModel, position: Int) {
            itemView.tvPaymentType.text = paymentMethodModel.name
            itemView.ivPaymentImage.loadServerImage(paymentMethodModel.fullPath)
            // The listener is replaced on each bind so that it captures the model currently shown.
            itemView.setOnClickListener {
                callback.invoke(paymentMethodModel)
            }
            // For example, with 3 methods only position 2 hides the line; both branches set
            // visibility because a recycled row may carry the state of another position.
            if (position == list.size - 1){
                itemView.viewLastLine.invisible()
            }
            else{
                itemView.viewLastLine.visible()
            }
        }
    }
}
