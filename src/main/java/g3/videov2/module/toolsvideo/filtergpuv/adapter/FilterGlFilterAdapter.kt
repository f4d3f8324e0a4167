/*
 * Binds GlFilterModel entries into fixed-size tiles whose thumbnail and select marker follow each
 * entry's isSelected flag, with one selection moved by taps. The caller supplies the tile size in
 * pixels, and container applies it on every bind before setting the label and the selected or
 * default look. Tapping a different tile clears the flag at mOldSelected, sets it on the tapped
 * entry, rebinds both tiles and then passes the new index to onSelectedFilter.
 */
package g3.videov2.module.toolsvideo.filtergpuv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.filtergpuv.entities.GlFilterModel
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

import java.util.ArrayList

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.tools_video_item_filter_gl_filter.*

class FilterGlFilterAdapter(
    private var mListData: ArrayList<GlFilterModel>,
    val mWidthItem: Int,
    val mHeightItem: Int,
    private val onSelectedFilter: (Int) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Starts at 0 and is read as an index into mListData on the first click, so the list must be
    // non-empty by then.
    var mOldSelected = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VideoHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.tools_video_item_filter_gl_filter, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is VideoHolder -> {
                holder.container(mListData[position], position)
            }
        }
    }

    override fun getItemCount(): Int {
        return mListData.size
    }

    inner class VideoHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun container(item: GlFilterModel, position: Int) {
            ToolsVideoUtils.resizeViewByPixel(toolsVideoItemFilterGlFilterLayout, mWidthItem, mHeightItem)
            // The image gets mWidthItem on both axes, e.g. a 200 by 260 tile gets a 200 by 200
            // image.
            ToolsVideoUtils.resizeViewByPixel(toolsVideoItemFilterGlFilterImg, mWidthItem, mWidthItem)
            toolsVideoItemFilterGlFilterTv.text = item.name
            containerView.setOnClickListener {
                if (mOldSelected != position) {
                    mListData[mOldSelected].isSelected = false
                    notifyItemChanged(mOldSelected)
                    mOldSelected = position
                    mListData[mOldSelected].isSelected = true
                    // mOldSelected already equals position here, so this rebinds the newly tapped
                    // tile.
                    notifyItemChanged(mOldSelected)
                    onSelectedFilter(position)
                }
            }
            // Both branches set the image and the marker's visibility, and GONE removes the marker
            // from layout instead of leaving a blank gap.
            if (mListData[position].isSelected) {
                toolsVideoItemFilterGlFilterImg.setImageResource(item.resourceSelected)
                toolsButtonVideoItemFilterSelect.visibility = View.VISIBLE
            } else {
                toolsVideoItemFilterGlFilterImg.setImageResource(item.resourceDefault)
                toolsButtonVideoItemFilterSelect.visibility = View.GONE
            }
        }
    }
}
