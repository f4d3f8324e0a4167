/*
 * Shows a horizontal strip of photo thumbnails that the user can reorder by dragging. A long press
 * clears the current highlight and hands the row to the onStartDrag callback. Each onItemMoved
 * call swaps two entries in data and moves positionSelect to the target index. When the drag ends,
 * every row is rebound so the first and last rows get their edge styling for the new order, and
 * then onFinish runs. A positionSelect of -1 means no row is highlighted.
 */
package g3.version2.photos.changeposition

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import g3.version2.photos.ItemPhoto
import g3.videoeditor.R
import g3.videoeditor.util.AppUtil

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_change_position.view.imgChangePosition
import kotlinx.android.synthetic.main.item_change_position.view.viewSelectPosition

import java.util.Collections

class ChangePhotoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ItemDragCallback.DragAdapterListener {
    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PhotoViewHolder) {
            holder.bind(data[position], position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_change_position, parent, false)
        return PhotoViewHolder(view)
    }

    /**
     * Rows are bound straight from this list, so its order is the order on screen and the order
     * that callers read back after a drag.
     */
    var data: ArrayList<ItemPhoto> = arrayListOf()
    /**
     * Holds the highlight view of the last row that was long-pressed, so the next long press can
     * hide it directly.
     */
    var viewSelectPositionUn: View? = null

    /**
     * Clears the adapter's list, refills it with dataParam's entries and rebinds all rows.
     */
    fun updateData(dataParam: ArrayList<ItemPhoto>) {
        data.clear()
        data.addAll(dataParam)
        notifyDataSetChanged()
    }

    /**
     * Swaps the two entries like onItemMoved does, but leaves positionSelect unchanged.
     */
    fun onDataMove(from: Int, to: Int) {
        Collections.swap(data, from, to)
        notifyItemMoved(from, to)
    }

    inner class PhotoViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), ItemDragCallback.DraggedViewHolder,
        LayoutContainer {

        override val containerView: View
            get() = itemView

        /**
         * Shows the highlight on the row being held, as well as the positionSelect check in bind.
         */
        override fun onItemSelected() {
            containerView.viewSelectPosition.visibility = View.VISIBLE
        }

        override fun onItemDeselected() {
        }

        /**
         * Styling depends only on position: with three photos, index 0 gets the start background
         * and two rounded corners, index 1 the center background with no rounding, and index 2 the
         * end background. A single photo takes the index 0 branch.
         */
        fun bind(dataItem: ItemPhoto, position: Int) {
            if (position == 0) {
                containerView.imgChangePosition.setCornerRadius(
                    AppUtil.dpToPx(5f, itemView.context),
                    0F,
                    AppUtil.dpToPx(5f, itemView.context),
                    0F
                )
                containerView.viewSelectPosition.setBackgroundResource(R.drawable.bg_view_position_start)
            } else if (position == data.size - 1) {
                containerView.viewSelectPosition.setBackgroundResource(R.drawable.bg_view_position_end)
                containerView.imgChangePosition.setCornerRadius(
                    0F, AppUtil.dpToPx(5f, itemView.context), 0F,
                    AppUtil.dpToPx(5f, itemView.context)
                )

            } else {
                containerView.viewSelectPosition.setBackgroundResource(R.drawable.bg_view_position_center)
                containerView.imgChangePosition.setCornerRadius(0F, 0F, 0F, 0F)

            }
            // With positionSelect at -1, no position matches, so every highlight is hidden.
            if (position == positionSelect) {
                containerView.viewSelectPosition.visibility = View.VISIBLE

            } else {
                containerView.viewSelectPosition.visibility = View.GONE
            }
            val bitmapImg = dataItem.bitmapOrigin
            containerView.imgChangePosition.setImageBitmap(bitmapImg)
            // A long press clears the current selection and starts dragging this item
            containerView.setOnLongClickListener {
                viewSelectPositionUn?.visibility = View.GONE
                val positionSelectUnDefault = positionSelect
                viewSelectPositionUn = containerView.viewSelectPosition
                positionSelect = -1
                notifyItemChanged(positionSelectUnDefault)
                onStartDrag(this@PhotoViewHolder)
                true
            }
        }
    }

    /**
     * Index of the highlighted row, or -1 when none is highlighted.
     */
    var positionSelect = -1
    var positionUnSelect = -1
    /**
     * Dragging a photo from index 2 to 1 swaps data[1] and data[2], keeps the old selection in
     * positionUnSelect and sets positionSelect to 1, so the highlight follows the dragged photo.
     */
    override fun onItemMoved(fromIndex: Int, toIndex: Int) {
        Collections.swap(data, fromIndex, toIndex)
        notifyItemMoved(fromIndex, toIndex)
        positionUnSelect = positionSelect
        positionSelect = toIndex
    }

    var onStartDrag: (RecyclerView.ViewHolder) -> Unit = {}
    var onFinish: () -> Unit = {}

    /**
     * Rebinds every row before onFinish runs, so the edge backgrounds and corner radii match the
     * final order.
     */
    override fun onDragFinished() {
        notifyDataSetChanged()
        onFinish.invoke()
    }
}
