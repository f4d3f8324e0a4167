/*
 * Shows one row per folder with its name, its GIF count and its first GIF as cover. The list
 * starts empty and is replaced as a whole by setList, which redraws every row. Taps report only
 * the row index, so onSelect has to look the folder up in the same list it passed to setList.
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
import g3.gifphoto.view.entities.G3GifModuleListPhotovideogifMyFolderGifModel

/** Folder list of the GIF screen; a tap hands the folder's index to onSelect. */
class G3GifModuleListPhotovideogifFolderAllGifAdapter(
    private val onSelect: (Int) -> Unit
) : RecyclerView.Adapter<G3GifModuleListPhotovideogifFolderAllGifAdapter.FolderHolder>() {
    private var listFolder: List<G3GifModuleListPhotovideogifMyFolderGifModel> = emptyList()

    class FolderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.g3ItemFolderIvCover)
        val name: TextView = view.findViewById(R.id.g3ItemFolderTvName)
        val size: TextView = view.findViewById(R.id.g3ItemFolderTvSize)
    }

    fun setList(list: ArrayList<G3GifModuleListPhotovideogifMyFolderGifModel>) {
        // Keeps the caller's list object itself, so later edits to it appear only after another
        // refresh.
        listFolder = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderHolder {
        return FolderHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.g3_gif_module_listphotovideogif_item_folder, parent, false)
        )
    }

    override fun onBindViewHolder(holder: FolderHolder, position: Int) {
        val folder = listFolder[position]
        val gifs = folder.listGifInFolderG3GifModuleListPhotovideogif
        holder.name.text = folder.nameFolderContainerGif
        holder.size.text = gifs.size.toString()
        // An empty folder has no first GIF, so Glide is given a null path for the cover.
        Glide.with(holder.cover).load(gifs.firstOrNull()?.pathMyGif).into(holder.cover)
        // The index is read at tap time, so it matches the current list even after rows have
        // changed.
        holder.itemView.setOnClickListener { onSelect(holder.adapterPosition) }
    }

    override fun getItemCount(): Int = listFolder.size
}
