/*
 * Binds photo folders to list rows, each showing a cover image, the folder name, a photo count and
 * a selection marker. onBindViewHolder passes each folder and its position to the holder, which
 * sizes the cover square from the width given to the constructor and loads the folder's first
 * photo path with Glide. A tap on a row passes that row's position back through the callback, and
 * the selection marker follows each folder's isSelected flag.
 */
package g3.module.pickimage.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import g3.module.pickimage.R
import g3.module.pickimage.entities.MyPhotoFolderModel

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.layout_item_list_folder_select.view.*

class FolderSelectAdapter(
    private var mListFolder: ArrayList<MyPhotoFolderModel>,
    private val width: Int,
    private val onSelectItemAllFolder: ((position: Int) -> Unit),
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder =
        ItemAllFileHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_item_list_folder_select, parent, false)
        )

    // Returns the folder count, which is zero for an empty list.
    override fun getItemCount(): Int =
        if (mListFolder.isNotEmpty()) mListFolder.size else 0

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        val item = mListFolder[position]
        // Only ItemAllFileHolder rows are bound, and onCreateViewHolder only creates that type.
        when (holder) {
            is ItemAllFileHolder -> {
                holder.bind(item, position)
            }
        }
    }

    inner class ItemAllFileHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(
            item: MyPhotoFolderModel,
            position: Int,
        ) {
            // The position is the one captured at bind time, so the callback gets the index this
            // row was last bound with.
            itemView.setOnClickListener {
                onSelectItemAllFolder.invoke(position)
            }
            // The cover side is a fixed fraction of the given width; for example, a width of 1080
            // gives 300.00002, which toInt turns into a 300 by 300 square.
            val side = width * 0.2777778f
            containerView.squareImage.setSquareSize(side.toInt())

            // The folder's first photo is the cover; an empty folder has none.
            Glide.with(itemView.context)
                .load(item.items.firstOrNull()?.path)
                .into(containerView.mgImageIvAllFilePickFolder)

            // A null name shows as empty text.
            if (item.name != null) {
                containerView.mgImageTxNameAllFolder.text = item.name
            } else containerView.mgImageTxNameAllFolder.text = ""
            containerView.mgImageTxListSizeFolder.text = item.items.size.toString()
            if (item.isSelected) {
                containerView.viewSelectFolderGif.visibility = View.VISIBLE
            } else {
                containerView.viewSelectFolderGif.visibility = View.GONE
            }
        }
    }

    // Sets both layout sides to the same value, so the view is square.
    private fun View.setSquareSize(width: Int) {
        layoutParams.width = width
        layoutParams.height = width
    }

}
