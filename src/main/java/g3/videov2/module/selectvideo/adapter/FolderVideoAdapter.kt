/*
 * Binds each VideoFolder of the caller's list to one row. The list is read by reference, so the
 * caller changes it and then notifies the adapter. Clicks report the row's position at tap time.
 */
package g3.videov2.module.selectvideo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.videov2.module.medialoader.bean.VideoFolder
import g3.videov2.module.selectvideo.R

/** The folder picker: cover, name and count of each folder; a tap gives the folder's index. */
class FolderVideoAdapter(private val list: MutableList<VideoFolder>, private val onClick: (Int) -> Unit) :
    RecyclerView.Adapter<FolderVideoAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val img: ImageView = view.findViewById(R.id.selectVideoItemFolderImg)
        val tvName: TextView = view.findViewById(R.id.selectVideoItemFolderTvName)
        val tvCount: TextView = view.findViewById(R.id.selectVideoItemFolderTvCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.select_video_item_folder, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val folder = list[position]
        // The cover is the folder's first item. An empty folder gives Glide a null model, so no
        // frame is shown.
        Glide.with(holder.img).load(folder.items.firstOrNull()?.path).centerCrop().into(holder.img)
        holder.tvName.text = folder.name
        holder.tvCount.text = folder.items.size.toString()
        // Read at tap time, so moves and removals since binding are respected. It is NO_POSITION
        // (-1) if the row has already left the adapter.
        holder.itemView.setOnClickListener { onClick(holder.bindingAdapterPosition) }
    }
}
