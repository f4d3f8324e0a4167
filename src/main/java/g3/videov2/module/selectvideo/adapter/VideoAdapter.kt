/*
 * Shows each VideoItem as a thumbnail with its length in minutes and seconds. A tap passes back
 * the index, which the caller uses to read the same list.
 */
package g3.videov2.module.selectvideo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.videov2.module.medialoader.bean.VideoItem
import g3.videov2.module.selectvideo.R
import java.util.Locale

/** Grid of the shown folder's videos; a tap gives the item's index. */
class VideoAdapter(private val list: MutableList<VideoItem>, private val onClick: (Int) -> Unit) :
    RecyclerView.Adapter<VideoAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val img: ImageView = view.findViewById(R.id.selectVideoItemImg)
        val tvDuration: TextView = view.findViewById(R.id.selectVideoItemTvDuration)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.select_video_item_video, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        Glide.with(holder.img).load(item.path).centerCrop().into(holder.img)
        // Whole seconds, rounded down: 125,900 ms gives 125 s, shown as 02:05. Minutes keep
        // counting past an hour, so 6,000 s shows 100:00.
        val seconds = item.duration / 1000
        // Locale.US keeps ASCII digits whatever the device language.
        holder.tvDuration.text = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
        // The position is read on tap, not captured at bind time.
        holder.itemView.setOnClickListener { onClick(holder.bindingAdapterPosition) }
    }
}
