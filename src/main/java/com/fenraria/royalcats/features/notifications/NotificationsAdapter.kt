/*
 * Shows notifications in a paged list where each null entry in the shared list stands for a
 * loading row instead of a notification. Pages are appended with addMoreInList, and the loading
 * footer is added and removed around each fetch. removeLoadingFooter has to run before the next
 * page is appended, because it always drops the last entry, whatever that entry is.
 */
package com.fenraria.royalcats.features.notifications

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenraria.entities.NotificationModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.extentions.toBool
import com.fenraria.royalcats.core.mutual.LoadingVh
import kotlinx.android.synthetic.main.row_notifications.view.*

class NotificationsAdapter(val list: MutableList<NotificationModel?>,private val callback:NotificationClicked) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // View type codes: getItemViewType picks one for each entry, and onCreateViewHolder inflates
    // the matching layout.
    companion object{
        private const val VIEW_PROG = 0
        private const val VIEW_ITEM = 1
    }

    override fun getItemViewType(position: Int): Int {
      // A null entry is the loading placeholder, so it maps to VIEW_PROG.
      return  if (list[position] != null) VIEW_ITEM else VIEW_PROG
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        // Any other type, meaning VIEW_PROG, inflates the loading row.
        return if(viewType==VIEW_ITEM){
            NotificationVh(
                LayoutInflater.from(parent.context).inflate(R.layout.row_notifications, parent, false))
        }else{
            LoadingVh(
                LayoutInflater.from(parent.context).inflate(R.layout.row_loading, parent, false))
        }

    }

    override fun getItemCount(): Int = list.size

    fun addMoreInList(listItems: List<NotificationModel>?){
        if(listItems!=null){
            // Insertion starts at the old size: with 10 entries and 5 new ones, positions 10 to 14
            // are announced.
            val lastPosition = list.size
            list.addAll(listItems)
            notifyItemRangeInserted(lastPosition,listItems.size)
        }
    }

    fun addLoadingFooter(){
        list.add(null)
        notifyItemInserted(list.size -1)
    }

    fun removeLoadingFooter(){
        // Drops the last entry without checking that it is null; on an empty list removeAt throws.
        list.removeAt(list.size-1)
        // After removal the size equals the removed index: a list of 6 drops index 5, and
        // list.size is then 5.
        notifyItemRemoved(list.size)
    }

    fun removeFromList(position: Int){
        list.removeAt(position)
        // Every row is rebound, so later positions shift up without per-item animation.
        notifyDataSetChanged()
    }

    fun clearData(){
        list.clear()
    }
    // Loading holders fail the safe cast and get no binding.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      (holder as? NotificationVh)?.bind(list[position],position)
    }

    interface NotificationClicked{
        fun onNotificationClicked(model: NotificationModel)
    }

    inner class NotificationVh(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: NotificationModel?,position: Int) {
            if (model!=null){
                itemView.textView2.text = model.title
                itemView.textView4.text = model.message
                itemView.textView3.text = model.date
                model.seen.toBool()

                // The listener is set again on each bind, so a recycled view reports the model it
                // currently shows.
                itemView.setOnClickListener { callback.onNotificationClicked(model) }
            }

        }
    }


}
