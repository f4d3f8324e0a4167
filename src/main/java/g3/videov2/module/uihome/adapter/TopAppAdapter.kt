/*
 * Lists the top apps, each with a Glide-loaded icon and its name. A tap reports the adapter
 * position rather than the item, so the caller indexes into the list it passed in.
 */
package g3.videov2.module.uihome.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.entities.TopAppDataModel

/** The maker's other apps; a tap hands on the position. */
class TopAppAdapter(
    private val list: ArrayList<TopAppDataModel>,
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<TopAppAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.itemTopAppIcon)
        val name: TextView = view.findViewById(R.id.itemTopAppName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_top_app, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        Glide.with(holder.icon).load(list[position].topAppIcon).into(holder.icon)
        holder.name.text = list[position].topAppName
        // bindingAdapterPosition is read at tap time, so it reflects changes since the bind. It is
        // RecyclerView.NO_POSITION (-1) when the holder is no longer bound.
        holder.itemView.setOnClickListener { onClick(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = list.size
}
