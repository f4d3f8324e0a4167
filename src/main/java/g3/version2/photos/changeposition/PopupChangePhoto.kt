/*
 * Shows the project's photos in a horizontal strip and writes the order the user drags them into
 * back to the controller. The adapter gets the controller's list each time the panel is shown.
 * onCreate attaches an ItemTouchHelper whose drag callback reports moves to that same adapter. The
 * adapter asks for a drag through onStartDrag and reports the drop through onFinish.
 */
package g3.version2.photos.changeposition

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import g3.version2.BaseUI
import g3.version2.photos.ManagerPhotos
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity

/** Order panel: the photos in a strip; a long press drags one, and the drop reorders the project. */
class PopupChangePhoto(
    mainEditorActivity: MainEditorActivity,
    layoutParent: FrameLayout,
    idTitle: Int,
    idLayout: Int
) : BaseUI(mainEditorActivity, layoutParent, idTitle, idLayout) {
    val changePhotoAdapter = ChangePhotoAdapter()

    /**
     * The !! throws if the activity has no timeline yet.
     */
    private fun controllerPhotos() = mainEditorActivity.customTimelineVideo!!.managerPhotos.controllerPhotos

    override fun onCreate() {
        val recyclerView = layout.findViewById<RecyclerView>(R.id.recyclerViewChangePhoto)
        recyclerView.layoutManager = LinearLayoutManager(mainEditorActivity, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = changePhotoAdapter
        val itemTouchHelper = ItemTouchHelper(ItemDragCallback(changePhotoAdapter))
        itemTouchHelper.attachToRecyclerView(recyclerView)
        changePhotoAdapter.onStartDrag = { itemTouchHelper.startDrag(it) }
        // On each drop, the controller's list is refilled in place with the adapter's order. The
        // same controller is then wrapped in a new ManagerPhotos for the timeline before the
        // photos are redrawn.
        changePhotoAdapter.onFinish = {
            val controllerPhotos = controllerPhotos()
            controllerPhotos.listItemPhoto.clear()
            controllerPhotos.listItemPhoto.addAll(changePhotoAdapter.data)
            mainEditorActivity.customTimelineVideo!!.setManagerPhotos(ManagerPhotos(controllerPhotos))
            controllerPhotos.refreshDraw()
        }
    }

    override fun show() {
        super.show()
        changePhotoAdapter.updateData(controllerPhotos().listItemPhoto)
        btnApplyForAll.visibility = View.GONE
    }
}
