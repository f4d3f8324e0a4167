/*
 * Shows a list of title strings as fixed-size tabs and keeps one of them selected. Each bound row
 * sets its root to the width and height passed in and shows its string. It is painted white on the
 * selected drawable or black on the unselected one, depending on positionSelect. A tap calls
 * onClick with the string and position, then checkPositionSelect moves the selection and redraws
 * only the old and new rows.
 */
package g3.videov2.module.uihome.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import g3.videov2.module.uihome.R
import kotlinx.android.extensions.LayoutContainer

class TittleMyGalleryAdapter(
    val listTittle: ArrayList<String>,
    val width: Int,
    val height: Int,
    val onClick: (tittle: String, position: Int) -> Unit
) :
    RecyclerView.Adapter<TittleMyGalleryAdapter.MyViewHolder>() {

    /**
     * Index of the highlighted tab. It starts at 0, so the first title is shown as selected before
     * any tap. It is never checked against the list size.
     */
    var positionSelect = 0

    inner class MyViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View
            get() = itemView

        fun bind(item: String, position: Int) {

            // The root's existing layout params are changed in place, so every row takes the same
            // width and height given to the adapter.
            containerView.findViewById<LinearLayout>(R.id.viewRoot).layoutParams.width = width
            containerView.findViewById<LinearLayout>(R.id.viewRoot).layoutParams.height = height

            containerView.findViewById<TextView>(R.id.tittleMyGallery).text = item

            // The position is captured when the row is bound. onClick therefore fires before the
            // selection moves, and the listener is replaced on each rebind.
            itemView.setOnClickListener {
                onClick(item, position)
                checkPositionSelect(position)
            }

            // The colours are set in both branches, so a recycled row never keeps the look of the
            // row it showed before.
            if (position == positionSelect) {
                containerView.findViewById<TextView>(R.id.tittleMyGallery).setTextColor(Color.parseColor("#FFFFFF"))
                containerView.findViewById<TextView>(R.id.tittleMyGallery).setBackgroundResource(R.drawable.gallery_tab_selected)
            } else {
                containerView.findViewById<TextView>(R.id.tittleMyGallery).setTextColor(Color.parseColor("#000000"))
                containerView.findViewById<TextView>(R.id.tittleMyGallery).setBackgroundResource(R.drawable.gallery_tab_un_selected)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.tittle_my_gallery, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(listTittle[position], position)
    }

    override fun getItemCount(): Int {
        return listTittle.size
    }

    /**
     * For example, tapping 3 while 1 is selected sets positionSelect to 3 and rebinds rows 3 and
     * 1. Tapping the already selected row rebinds it twice.
     */
    fun checkPositionSelect(position: Int) {
        val positionOld = positionSelect
        positionSelect = position

        notifyItemChanged(position)
        notifyItemChanged(positionOld)

    }
}
