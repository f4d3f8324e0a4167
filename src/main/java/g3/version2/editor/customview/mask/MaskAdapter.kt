/*
 * Shows the mask choices in a RecyclerView, one item per DataMask, with each item resized to the
 * fixed widthItem × heightItem passed in. Position 0 is drawn as a separate "none" tile with its
 * own title and button. Every other position shows its name and a preview image loaded with Glide.
 * The adapter keeps one selected index. A tap first reports the position through onItemClick and
 * then moves the selection with setSelectPosition, which rebinds only the old and new rows so
 * their backgrounds update.
 */
package g3.version2.editor.customview.mask

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import g3.videoeditor.R

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_edit_mask.*

import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

import mylibsutil.util.ExtraUtils

class MaskAdapter(
    private val widthItem: Int,
    private val heightItem: Int,
    private val listMask: MutableList<DataMask>,
    val onItemClick: (position: Int) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index of the selected item. It starts at 0, so the "none" tile stays selected until another
     * position is chosen.
     */
    private var positionSelect: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MaskHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_edit_mask, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return listMask.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = listMask[position]
        if (holder is MaskHolder) {
            // onCreateViewHolder only ever creates MaskHolder, so every row is bound through
            // container.
            holder.container(data, position)
        }
    }

    /**
     * LayoutContainer makes the synthetic view references such as txtNameFilter resolve against
     * this holder's itemView.
     */
    inner class MaskHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        LayoutContainer {
        override val containerView: View
            get() = itemView

        fun container(item: DataMask, position: Int) {
            resizeItem()
            txtNameFilter.text = itemView.context.resources.getString(item.title)

            // Row 0 hides the name and data view and shows the title and the none button instead;
            // all other rows do the reverse.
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

            Glide.with(itemView.context)
                .load(item.idImg)
                .into(imgItemMask)

            // When the none tile is selected, it gets the selected background and marker and every
            // data row keeps the plain background. Otherwise only the row whose position equals
            // positionSelect gets the selected background.
            if (positionSelect == 0) {
                viewItemData.setBackgroundResource(R.drawable.bg_view_none)
                btnViewNone.setBackgroundResource(R.drawable.bg_view_none_select)
                viewImgItemSelectNone.visibility = View.VISIBLE
                imgNoneItem.setImageDrawable(ExtraUtils.getDrawable(itemView.context,R.drawable.ic_none_origin_selected))
                viewImgItemSelect.visibility = View.GONE
            } else {
                btnViewNone.setBackgroundResource(R.drawable.bg_view_none)
                viewImgItemSelectNone.visibility = View.GONE
                imgNoneItem.setImageDrawable(ExtraUtils.getDrawable(itemView.context,R.drawable.ic_none_origin_selected))
                if (positionSelect == position) {
                    viewItemData.setBackgroundResource(R.drawable.bg_view_none_select)
                    viewImgItemSelect.visibility = View.GONE
                } else {
                    viewItemData.setBackgroundResource(R.drawable.bg_view_none)
                    viewImgItemSelect.visibility = View.GONE
                }
            }
            // The touch listener is set again on every bind so that it captures this bind's
            // position; a recycled view therefore reports the row it currently shows.
            listener(position)
        }

        private fun listener(position: Int) {
            UtilLibAnimKotlin.setOnCustomTouchViewScale(itemView, object : OnCustomClickListener {
                override fun onItemClicked() {
                    onItemClick(position)
                    setSelectPosition(position)
                }
            })
        }

        private fun resizeItem() {
            // This changes the root's existing layout params in place; inflating with the parent
            // is what supplies those params.
            rootView.layoutParams.width = widthItem
            rootView.layoutParams.height = heightItem
        }
    }

    /**
     * A tap on the row that is already selected is ignored. Otherwise both the previous and the
     * new index are notified; for example, moving from 0 to 3 rebinds only rows 0 and 3.
     */
    fun setSelectPosition(position: Int) {
        if (position == positionSelect) return
        val tmp = positionSelect
        positionSelect = position

        notifyItemChanged(tmp)
        notifyItemChanged(positionSelect)
    }
}
