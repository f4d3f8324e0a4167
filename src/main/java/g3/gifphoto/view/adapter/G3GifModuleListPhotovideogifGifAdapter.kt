/*
 * Shows one cell per GIF with its name and an image loaded from its path. The list starts empty
 * and is swapped as a whole through setList, which redraws every cell.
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
import g3.gifphoto.view.entities.G3GifModuleListPhotovideogifMyGifModel

/** Grid of GIFs; a tap hands the GIF to onClick. */
class G3GifModuleListPhotovideogifGifAdapter(
    private val onClick: (G3GifModuleListPhotovideogifMyGifModel) -> Unit
) : RecyclerView.Adapter<G3GifModuleListPhotovideogifGifAdapter.GifHolder>() {
    private var listGif: List<G3GifModuleListPhotovideogifMyGifModel> = emptyList()

    class GifHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumb: ImageView = view.findViewById(R.id.g3ItemGifIvThumb)
        val name: TextView = view.findViewById(R.id.g3ItemGifTvName)
    }

    fun setList(list: ArrayList<G3GifModuleListPhotovideogifMyGifModel>) {
        // Keeps the caller's list object itself, so later edits to it show only after another
        // setList or notify call.
        listGif = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GifHolder {
        return GifHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.g3_gif_module_listphotovideogif_item_gif, parent, false)
        )
    }

    override fun onBindViewHolder(holder: GifHolder, position: Int) {
        val item = listGif[position]
        holder.name.text = item.nameMyGif
        Glide.with(holder.thumb).load(item.pathMyGif).into(holder.thumb)
        // Hands over the item captured when the cell was bound rather than a position, so the
        // owner needs no lookup.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount(): Int = listGif.size
}
