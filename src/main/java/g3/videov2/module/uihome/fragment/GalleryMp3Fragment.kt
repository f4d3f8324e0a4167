/*
 * Music page: one column, each row showing a MusicModel's name and its mm:ss duration. newInstance
 * sets the host, the list and the listener, and gives no ad views.
 */
package g3.videov2.module.uihome.fragment

import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.appinterface.OnGalleryInterface
import g3.videov2.module.uihome.entities.MusicModel

class GalleryMp3Fragment : GalleryBaseFragment<MusicModel>() {
    override fun pathOf(item: MusicModel) = item.path
    override fun nameOf(item: MusicModel) = item.name
    override fun infoOf(item: MusicModel) = formatDuration(item.duration)
    override val spanCount = 1

    companion object {
        fun newInstance(uiHome: UiHomeActivity, list: ArrayList<MusicModel>, onGalleryInterface: OnGalleryInterface?) =
            GalleryMp3Fragment().also {
                it.uiHome = uiHome
                it.list = list
                it.onGalleryInterface = onGalleryInterface
            }
    }
}
