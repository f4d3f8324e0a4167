/*
 * Binds a folder's photos into square grid cells, loads each one with Glide, and shows a number
 * badge on picked photos. The owner swaps listPhoto and then notifies; clicks go back to the owner
 * through onClickPhoto.
 */
package g3.module.pickimage.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.module.pickimage.R
import g3.module.pickimage.entities.MyPhotoModel

/** Grid of a folder's photos; a picked photo shows its order number (1-based). */
class PhotoSelectAdapter(
    private val size: Int,
    private val numberSelected: (path: String) -> Int,
    private val onClickPhoto: (MyPhotoModel) -> Unit,
) : RecyclerView.Adapter<PhotoSelectAdapter.Holder>() {
    var listPhoto: List<MyPhotoModel> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context).inflate(R.layout.layout_item_photo_select, parent, false)
            .apply { layoutParams.width = size; layoutParams.height = size }
    )

    override fun getItemCount() = listPhoto.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = listPhoto[position]
        Glide.with(holder.itemView.context).load(item.path).into(holder.imgPhoto)
        val number = numberSelected(item.path)
        // A number of 0 or less hides the badge.
        holder.txtNumber.visibility = if (number > 0) View.VISIBLE else View.GONE
        holder.txtNumber.text = number.toString()
        // Set on every bind so that a recycled cell reports the photo it now shows.
        holder.itemView.setOnClickListener { onClickPhoto(item) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val imgPhoto: ImageView = view.findViewById(R.id.imgPhotoSelect)
        val txtNumber: TextView = view.findViewById(R.id.txtNumberSelect)
    }
}
