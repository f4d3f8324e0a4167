/*
 * Filter panel whose rows are the TypeFilter names in enum order, so a row position equals the
 * filter's ordinal in both directions; for example, row 2 is WARM.
 */
package g3.version2.editor

import android.widget.FrameLayout
import g3.version2.filter.FilterAdapter
import g3.version2.filter.TypeFilter
import g3.version2.saveproject.itemData.ItemPhotoData
import g3.videoeditor.activity.MainEditorActivity

/** The filter list (FilterAdapter): the picked filter is applied to the photo (ItemPhoto.makeBitmapInputFilter). */
class PopupEditorFilter(mainEditorActivity: MainEditorActivity, layoutParent: FrameLayout, idTitle: Int, idLayout: Int) :
    PopupEditorList(mainEditorActivity, layoutParent, idTitle, idLayout) {

    private var filterAdapter: FilterAdapter? = null

    override fun makeAdapter(widthItem: Int, heightItem: Int, onItemClick: (position: Int) -> Unit) =
        FilterAdapter(widthItem, heightItem, TypeFilter.entries.map { it.nameFilter }, onItemClick).also { filterAdapter = it }

    override fun setSelectPosition(position: Int) {
        filterAdapter?.setSelectPosition(position)
    }

    override fun getPosition(itemPhotoData: ItemPhotoData) = itemPhotoData.typeFilter.ordinal

    override fun setPosition(itemPhotoData: ItemPhotoData, position: Int) {
        itemPhotoData.typeFilter = TypeFilter.entries[position]
    }
}
