/*
 * Shows every path in listFrame as a thumbnail and numbers the ones found in listSelected. Both
 * lists are read live at bind time, so the owner must notify the adapter after changing the
 * selection. A tap hands back the frame's path rather than its position.
 */
package g3.gifphoto.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.gifphoto.modulelistphotovideogif.R

/** Frames of a split GIF; a chosen frame shows its place in listSelected. */
class G3GifModuleListPhotovideogifFrameAdapter(
    private val listFrame: List<String>,
    private val listSelected: List<String>,
    private val onClick: (String) -> Unit
) : RecyclerView.Adapter<G3GifModuleListPhotovideogifFrameAdapter.FrameHolder>() {

    class FrameHolder(view: View) : RecyclerView.ViewHolder(view) {
        val frame: ImageView = view.findViewById(R.id.g3ItemFrameIv)
        val number: TextView = view.findViewById(R.id.g3ItemFrameTvNumber)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FrameHolder {
        return FrameHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.g3_gif_module_listphotovideogif_item_frame, parent, false)
        )
    }

    override fun onBindViewHolder(holder: FrameHolder, position: Int) {
        val path = listFrame[position]
        // This is the 0-based place in the selection. The third frame chosen has index 2 and shows
        // 3, while an unchosen frame gets -1 and its number is hidden.
        val index = listSelected.indexOf(path)
        holder.number.visibility = if (index < 0) View.GONE else View.VISIBLE
        holder.number.text = (index + 1).toString()
        Glide.with(holder.frame).load(path).into(holder.frame)
        holder.itemView.setOnClickListener { onClick(path) }
    }

    override fun getItemCount(): Int = listFrame.size
}
