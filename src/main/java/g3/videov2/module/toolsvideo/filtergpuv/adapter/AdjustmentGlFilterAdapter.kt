/*
 * Binds a list of GlFilterModel entries into rows whose label colour, icon and tint follow each
 * entry's isSelected flag, and moves one selection between them. onBindViewHolder hands each entry
 * and its index to VideoHolder.container, which sizes the row, paints it and installs a click
 * listener. A click on another row clears the flag at mOldSelected, sets it on the tapped entry,
 * asks RecyclerView to rebind both rows, then reports the new index through onSelectedFilter.
 */
package g3.videov2.module.toolsvideo.filtergpuv.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.filtergpuv.entities.GlFilterModel
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

import java.util.ArrayList

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.tools_video_item_adjustment_gl_filter.*

class AdjustmentGlFilterAdapter(private var mListData: ArrayList<GlFilterModel>, private val onSelectedFilter: (Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Index of the entry drawn as selected; it starts at 0, and a click reads
    // mListData[mOldSelected] before moving it, so it must point inside the list.
    var mOldSelected = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VideoHolder(LayoutInflater.from(parent.context).inflate(R.layout.tools_video_item_adjustment_gl_filter, parent, false))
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
            // Each row is one eighth of the screen width in pixels, e.g. 1080 px gives 135 px,
            // with integer division dropping any remainder.
            ToolsVideoUtils.resizeViewWidthByPixel(toolsVideoItemGlFilterLayout, ToolsVideoUtils.getDisplayMetrics().widthPixels / 8)
            toolsVideoTextViewBrightness.text = item.name
            toolsVideoTextViewBrightness.isAllCaps = false
            toolsVideoItemGlFilterImg.setColorFilter(Color.parseColor("#AAAABD"))
            // position is captured at bind time; tapping the row that is already selected does
            // nothing, so onSelectedFilter fires only on a real change.
            containerView.setOnClickListener {
                if (mOldSelected != position) {
                    mListData[mOldSelected].isSelected = false
                    notifyItemChanged(mOldSelected)
                    mOldSelected = position
                    mListData[position].isSelected = true
                    notifyItemChanged(position)
                    onSelectedFilter(position)
                }
            }
            // Each branch sets text colour, image and tint, so a recycled view never keeps the
            // look of the row it showed before.
            if (mListData[position].isSelected) {
                toolsVideoTextViewBrightness.setTextColor(Color.parseColor("#000000"))
                toolsVideoItemGlFilterImg.setImageResource(item.resourceSelected)
                toolsVideoItemGlFilterImg.setColorFilter(Color.parseColor("#4422EF"))
            } else {
                toolsVideoTextViewBrightness.setTextColor(Color.parseColor("#AAAABD"))
                toolsVideoItemGlFilterImg.setColorFilter(Color.parseColor("#AAAABD"))
                toolsVideoItemGlFilterImg.setImageResource(item.resourceDefault)
            }
        }
    }
}
