/*
 * Extension properties that look up each view of an item_edit_mask row in a LayoutContainer's
 * containerView, afresh on every read; a null containerView throws at the !!.
 */
package kotlinx.android.synthetic.main.item_edit_mask

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import g3.videoeditor.R
import kotlinx.android.extensions.LayoutContainer

// Views of layout item_edit_mask, as the removed synthetic plugin gave them.
val LayoutContainer.txtNameFilter: TextView get() = containerView!!.findViewById(R.id.txtNameFilter)
/**
 * Typed View here, not TextView as in item_edit_filter, so callers get only View members without a
 * cast.
 */
val LayoutContainer.txtTitleFilter: View get() = containerView!!.findViewById(R.id.txtTitleFilter)
val LayoutContainer.btnViewNone: View get() = containerView!!.findViewById(R.id.btnViewNone)
val LayoutContainer.viewItemData: View get() = containerView!!.findViewById(R.id.viewItemData)
val LayoutContainer.imgItemMask: ImageView get() = containerView!!.findViewById(R.id.imgItemMask)
val LayoutContainer.viewImgItemSelectNone: View get() = containerView!!.findViewById(R.id.viewImgItemSelectNone)
val LayoutContainer.imgNoneItem: ImageView get() = containerView!!.findViewById(R.id.imgNoneItem)
val LayoutContainer.viewImgItemSelect: View get() = containerView!!.findViewById(R.id.viewImgItemSelect)
/**
 * The child with id rootView, not the window's root.
 */
val LayoutContainer.rootView: View get() = containerView!!.findViewById(R.id.rootView)
