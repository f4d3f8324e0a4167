/*
 * Extension properties returning the views of an adjustment row from a LayoutContainer's
 * containerView by id; each read searches again, and a null containerView throws at the !!.
 */
package kotlinx.android.synthetic.main.tools_video_item_adjustment_gl_filter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import g3.videov2.module.toolsvideo.R
import kotlinx.android.extensions.LayoutContainer

// Views of layout tools_video_item_adjustment_gl_filter, as the removed synthetic plugin gave them.
val LayoutContainer.toolsVideoItemGlFilterLayout: View get() = containerView!!.findViewById(R.id.toolsVideoItemGlFilterLayout)
val LayoutContainer.toolsVideoTextViewBrightness: TextView get() = containerView!!.findViewById(R.id.toolsVideoTextViewBrightness)
val LayoutContainer.toolsVideoItemGlFilterImg: ImageView get() = containerView!!.findViewById(R.id.toolsVideoItemGlFilterImg)
