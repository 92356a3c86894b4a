package asia.zsoft.subtranslate.view.Adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import asia.zsoft.subtranslate.R

/**
 * Row showing a spinner while the next page of a list loads.
 */
class LoadingViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.list_loading_item, parent, false))
