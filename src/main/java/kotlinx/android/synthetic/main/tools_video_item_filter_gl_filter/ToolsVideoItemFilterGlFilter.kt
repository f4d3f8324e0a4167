/*
 * Extension properties returning a filter row's views from a LayoutContainer's containerView,
 * found by id on each read; a null containerView throws at the !!.
 */
package kotlinx.android.synthetic.main.tools_video_item_filter_gl_filter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import g3.videov2.module.toolsvideo.R
import kotlinx.android.extensions.LayoutContainer

// Views of layout tools_video_item_filter_gl_filter, as the removed synthetic plugin gave them.
val LayoutContainer.toolsVideoItemFilterGlFilterLayout: View get() = containerView!!.findViewById(R.id.toolsVideoItemFilterGlFilterLayout)
val LayoutContainer.toolsVideoItemFilterGlFilterImg: ImageView get() = containerView!!.findViewById(R.id.toolsVideoItemFilterGlFilterImg)
val LayoutContainer.toolsVideoItemFilterGlFilterTv: TextView get() = containerView!!.findViewById(R.id.toolsVideoItemFilterGlFilterTv)
/**
 * Typed View, so a click listener can be set on it without a cast.
 */
val LayoutContainer.toolsButtonVideoItemFilterSelect: View get() = containerView!!.findViewById(R.id.toolsButtonVideoItemFilterSelect)
