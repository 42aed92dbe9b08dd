/*
 * Shows a paged list of addresses in a RecyclerView, where a null entry in the list stands for a
 * loading footer row. The caller owns the mutable list, and the adapter changes it in place. A
 * page is expected to go through addLoadingFooter, then removeLoadingFooter, then addMoreInList.
 * The footer removal always drops the last entry, so calling it with no footer present removes a
 * real address. Tapping a row or its options icon passes that row's AddressModel to the callback.
 */
package com.fenraria.royalcats.features.addresses

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenraria.entities.AddressModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.mutual.LoadingVh

class AddressesAdapter(
    val list: MutableList<AddressModel?>,
    val callback: OnAddressOptionClicked,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    companion object {
        private const val VIEW_PROG = 0
        private const val VIEW_ITEM = 1
    }

    // A null entry stands for the loading footer row
    override fun getItemViewType(position: Int): Int {
        return if (list[position] != null) VIEW_ITEM else VIEW_PROG
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Any view type other than VIEW_ITEM, meaning a null entry, gets the loading row
            // layout.
            VIEW_ITEM -> AddressVh(
                LayoutInflater.from(parent.context).inflate(R.layout.row_address, parent, false)
            )
            else -> LoadingVh(
                LayoutInflater.from(parent.context).inflate(R.layout.row_loading, parent, false)
            )
        }
    }

    override fun getItemCount(): Int = list.size

    fun addMoreInList(listItems: List<AddressModel>?) {
        if (listItems != null) {
            // The size is read before addAll, so the inserted range starts at the old end: 10
            // entries plus 5 gives notifyItemRangeInserted(10, 5). A null page changes nothing.
            var previousSize = list.size;
            list.addAll(listItems)
            notifyItemRangeInserted(previousSize, listItems.size)

        }

    }


    fun addLoadingFooter() {
        list.add(null)
        // The new footer sits at the last index: after the add, a size of 11 notifies index 10.
        notifyItemInserted(list.size.minus(1))
    }

    fun removeLoadingFooter() {
        list.removeAt(list.size.minus(1))
        // After the removal the size equals the removed index: 11 entries become 10, and index 10
        // is reported removed.
        notifyItemRemoved(list.size)

    }

    fun removeFromList(position: Int) {
        list.removeAt(position)
        // Every row is refreshed, because the positions after the removed one shift down by one.
        notifyDataSetChanged()

    }


    fun clearData() {

        // No notify call follows, so the rows on screen change only when a later notify runs.
        this.list.clear()
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        (holder as? AddressVh)?.bind(this.list[position], position)


    }

    fun deleteFromId(selectedModel: AddressModel) {
        // Removes the first entry equal to selectedModel, judged by AddressModel's equals.
        list.remove(selectedModel)
        notifyDataSetChanged()
    }

    inner class AddressVh(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: AddressModel?, position: Int) {
            model?.let {
                itemView.run {
                    findViewById<TextView>(R.id.addressTitle).text = model.streetName
                    findViewById<TextView>(R.id.tvMyPhone).text =
                        "${model.countryCode}${model.phone}"
                    var address =
                        "${model.regionName} ,  ${model.cityName} , ${model.streetName} , ${model.buildingNumber}"
                    // Builds text such as "Region ,  City , Street , 12" and adds the trade mark
                    // at the end only when it is non-null.
                    address = if (model.tradeMark != null) "$address , ${model.tradeMark}" else address
                    findViewById<TextView>(R.id.tvFullAddree).text = address

                    // The options icon and the whole row report to different callback methods, so
                    // the two taps stay separate.
                    findViewById<ImageView>(R.id.ivOptions).setOnClickListener {
                        callback.onAddressOptionClicked(model)

                    }

                    setOnClickListener {
                        Log.e("df","df")
                        callback.onAddressSelected(model)
                    }

                }
            }


        }
    }

    interface OnAddressOptionClicked {
        fun onAddressOptionClicked(model: AddressModel)
        fun onAddressSelected(model: AddressModel)
    }


}
