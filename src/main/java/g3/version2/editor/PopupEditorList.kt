package g3.version2.editor

import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import g3.version2.BaseUI
import g3.version2.saveproject.itemData.ItemPhotoData
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity

/**
 * A panel whose body is one horizontal list (R.id.recyclerViewEditor): a pick is written to the current photo,
 * apply-for-all writes the current photo's pick to every photo; the row of the current photo is selected on show.
 */
abstract class PopupEditorList(mainEditorActivity: MainEditorActivity, layoutParent: FrameLayout, idTitle: Int, idLayout: Int) :
    BaseUI(mainEditorActivity, layoutParent, idTitle, idLayout) {

    private val controllerPhotos get() = mainEditorActivity.customTimelineVideo?.managerPhotos?.controllerPhotos

    abstract fun makeAdapter(widthItem: Int, heightItem: Int, onItemClick: (position: Int) -> Unit): RecyclerView.Adapter<*>

    abstract fun setSelectPosition(position: Int)

    /** The row of a photo's pick, and a row's pick written to a photo. */
    abstract fun getPosition(itemPhotoData: ItemPhotoData): Int

    abstract fun setPosition(itemPhotoData: ItemPhotoData, position: Int)

    override fun onCreate() {
        val resources = mainEditorActivity.resources
        layout.findViewById<RecyclerView>(R.id.recyclerViewEditor).apply {
            layoutManager = LinearLayoutManager(mainEditorActivity, RecyclerView.HORIZONTAL, false)
            adapter = makeAdapter(
                resources.getDimensionPixelSize(R.dimen.editor_item_width), resources.getDimensionPixelSize(R.dimen.editor_item_height)
            ) { position ->
                setSelectPosition(position)
                controllerPhotos?.editItemPhotoData(false) { setPosition(it, position) }
            }
        }
    }

    override fun show() {
        super.show()
        fillData()
    }

    override fun fillData() {
        controllerPhotos?.itemPhotoCurrent?.itemPhotoData?.let { setSelectPosition(getPosition(it)) }
    }

    override fun onApplyForAll() {
        super.onApplyForAll()
        val position = controllerPhotos?.itemPhotoCurrent?.itemPhotoData?.let { getPosition(it) } ?: return
        controllerPhotos?.editItemPhotoData(true) { setPosition(it, position) }
        mainEditorActivity.showToastApplyForAll()
    }
}
