/*
 * A plain RecyclerView view holder that only wraps the given view.
 */
package com.fenraria.royalcats.core.mutual

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class LoadingVh(itemView: View) : RecyclerView.ViewHolder(itemView)
