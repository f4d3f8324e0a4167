/*
 * Shows thumbnails of the chosen VideoItems, each with a remove button. The adapter never changes
 * the list itself, so the onRemove handler must remove that index from the same list and notify
 * the adapter.
 */
package g3.videov2.module.selectvideo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.videov2.module.medialoader.bean.VideoItem
import g3.videov2.module.selectvideo.R

/** Strip of the videos chosen so far; the remove button gives the item's index. */
class VideoSaveAdapter(private val list: MutableList<VideoItem>, private val onRemove: (Int) -> Unit) :
    RecyclerView.Adapter<VideoSaveAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val img: ImageView = view.findViewById(R.id.selectVideoItemSaveImg)
        val btnRemove: View = view.findViewById(R.id.selectVideoItemSaveBtnRemove)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.select_video_item_save, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        Glide.with(holder.img).load(list[position].path).centerCrop().into(holder.img)
        // The index is taken when the button is pressed, so after earlier removals it still points
        // at the right item. A row that is already gone reports -1.
        holder.btnRemove.setOnClickListener { onRemove(holder.bindingAdapterPosition) }
    }
}
