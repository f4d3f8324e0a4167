/*
 * Shows a horizontal strip of filter tiles, one per name in listNameFilter, each sized to the
 * fixed widthItem by heightItem. onCreateViewHolder inflates a tile and onBindViewHolder passes
 * its name and position to TabFilterHolder.container. Row 0 is laid out as a "none" tile and every
 * other row shows the name and an icon loaded with Glide. positionSelect is the one selection
 * state shared by every row. A tap only reports the position through onItemClick, and the
 * highlight moves only when the caller then calls setSelectPosition.
 */
package g3.version2.filter

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import g3.videoeditor.R

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_edit_filter.*

import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

import mylibsutil.util.ExtraUtils

class FilterAdapter(
    private val widthItem: Int,
    private val heightItem: Int,
    private val listNameFilter: List<String>,
    private val onItemClick: (position: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts at 0, so the "none" tile appears selected until setSelectPosition picks another row.
     */
    private var positionSelect = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the inflated tile itself.
        return TabFilterHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_edit_filter, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return listNameFilter.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = listNameFilter[position]
        when (holder) {
            is TabFilterHolder -> {
                holder.container(data, position)
            }
        }
    }

    /**
     * Only the old and new rows are rebound. For example, moving from 0 to 3 refreshes rows 0 and
     * 3. Passing the current position returns early and triggers no rebind.
     */
    fun setSelectPosition(position: Int) {
        if (position == positionSelect)
            return

        val previousSelect = positionSelect
        positionSelect = position
        notifyItemChanged(previousSelect)
        notifyItemChanged(positionSelect)
    }

    inner class TabFilterHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * The order is resize, then layout by position, then icon, then selection state, and last
         * the click handler.
         */
        fun container(item: String, position: Int) {
            resizeItem()

            txtNameFilter.text = item
            // Row 0 swaps the name and image area for the title and the "none" button.
            if (position == 0) {
                txtTitleFilter.visibility = View.VISIBLE
                txtNameFilter.visibility = View.GONE
                btnViewNone.visibility = View.VISIBLE
                viewItemData.visibility = View.GONE
            } else {
                txtNameFilter.visibility = View.VISIBLE
                txtTitleFilter.visibility = View.GONE
                viewItemData.visibility = View.VISIBLE
                btnViewNone.visibility = View.GONE
            }
            // Spaces are stripped from the item name to build the icon file name, e.g. "Old Film"
            // loads "OldFilm.png" from the content server.
            val url = itemView.context.getString(R.string.content_server_url) + "api/IconEffectsGPU/" + item.replace(" ", "") + ".png"
            Glide.with(itemView.context)
                .load(url).into(imgItem)

            // Setup selected
            if (positionSelect == 0) {
                viewImgItemSelectNoneFilter.visibility = View.VISIBLE
                btnViewNone.setBackgroundResource(R.drawable.bg_view_none_select)
                imgNoneItem.setImageDrawable(ExtraUtils.getDrawable(itemView.context, R.drawable.ic_none_origin_selected))
                txtTitleFilter.setBackgroundResource(R.drawable.border_text_item_selected)
                viewImgItemSelect.visibility = View.GONE
            } else {
                viewImgItemSelectNoneFilter.visibility = View.GONE
                btnViewNone.setBackgroundResource(R.drawable.bg_view_none)
                imgNoneItem.setImageDrawable(ExtraUtils.getDrawable(itemView.context, R.drawable.ic_none_origin_selected))
                txtTitleFilter.setBackgroundResource(R.drawable.bg_name_item_filter)
                if (positionSelect == position)
                    viewImgItemSelect.visibility = View.VISIBLE
                else
                    viewImgItemSelect.visibility = View.GONE
            }

            // The handler is set again on every bind, so a recycled view reports its newly bound
            // position.
            listener(position)
        }

        private fun listener(position: Int) {
            // On click item
            UtilLibAnimKotlin.setOnCustomTouchViewScale(
                itemView,
                object : OnCustomClickListener {
                    override fun OnCustomClick(v: View?, event: MotionEvent?) {
                        // This only reports the tap. Selection does not change here.
                        onItemClick(position)
                    }
                }
            )
        }

        /**
         * This writes into the inflated layout params during bind, before the tile is laid out.
         */
        private fun resizeItem() {
            rootView.layoutParams.width = widthItem
            rootView.layoutParams.height = heightItem
        }
    }
}
