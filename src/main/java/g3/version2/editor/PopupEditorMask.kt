/*
 * Mask panel with eight rows built here, matched to TypeMask purely by position, so row 0 is NONE
 * and row 7 is HEART.
 */
package g3.version2.editor

import android.widget.FrameLayout
import g3.version2.editor.customview.mask.DataMask
import g3.version2.editor.customview.mask.MaskAdapter
import g3.version2.editor.customview.mask.MaskView.TypeMask
import g3.version2.saveproject.itemData.ItemPhotoData
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity

/** The mask list (MaskAdapter), one row per TypeMask: the picked shape masks the photo (ItemPhoto.makeBitmapInput). */
class PopupEditorMask(mainEditorActivity: MainEditorActivity, layoutParent: FrameLayout, idTitle: Int, idLayout: Int) :
    PopupEditorList(mainEditorActivity, layoutParent, idTitle, idLayout) {

    private var maskAdapter: MaskAdapter? = null

    override fun makeAdapter(widthItem: Int, heightItem: Int, onItemClick: (position: Int) -> Unit) =
        MaskAdapter(
            widthItem, heightItem, mutableListOf(
                DataMask(R.string.mask_none, R.drawable.ic_mask_none),
                DataMask(R.string.mask_star, R.drawable.ic_mask_star),
                DataMask(R.string.mask_circle, R.drawable.ic_mask_circle),
                DataMask(R.string.mask_rectangle, R.drawable.ic_mask_rectangle),
                DataMask(R.string.mask_film, R.drawable.ic_mask_film),
                DataMask(R.string.mask_split, R.drawable.ic_mask_split),
                DataMask(R.string.mask_polygon, R.drawable.ic_mask_polygon),
                DataMask(R.string.mask_heart, R.drawable.ic_mask_heart),
            ), onItemClick
        ).also { maskAdapter = it }

    override fun setSelectPosition(position: Int) {
        // Before the adapter exists, the selection is dropped.
        maskAdapter?.setSelectPosition(position)
    }

    override fun getPosition(itemPhotoData: ItemPhotoData) = itemPhotoData.typeMask.ordinal

    override fun setPosition(itemPhotoData: ItemPhotoData, position: Int) {
        // Converts a position to the enum by ordinal; position 2 stores CIRCLE.
        itemPhotoData.typeMask = TypeMask.entries[position]
    }
}
