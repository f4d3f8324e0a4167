/*
 * Opens a saved home project in the main editor. It looks up the project's video data by key and
 * passes on its photo paths and the key. It throws if the project has no editor data.
 */
package g3.videov2.direct.activity

import g3.videoeditor.activity.MainEditorActivity
import g3.videov2.module.uihome.entities.HomeProject

internal class OpenProjectAction(
    private val activity: DirectUiHomeActivity,
    private val item: HomeProject
) : Function0<Unit> {

    override fun invoke() {
        val videoData = activity.managerData?.getVideoData(item.key)
        val editorData = videoData?.editor
        MainEditorActivity.startActivityMainEditor(
            activity,
            activity.getListPathPhoto(editorData!!.listItemPhotoData),
            item.key,
        )
    }
}
