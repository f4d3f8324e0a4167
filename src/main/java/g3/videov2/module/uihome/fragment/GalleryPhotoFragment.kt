/*
 * Photo page over GifModel items in three columns with no info line. newInstance sets the host,
 * the list and the listener but, unlike the GIF page, no ad views.
 */
package g3.videov2.module.uihome.fragment

import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.appinterface.OnGalleryInterface
import g3.videov2.module.uihome.entities.GifModel

class GalleryPhotoFragment : GalleryBaseFragment<GifModel>() {
    override fun pathOf(item: GifModel) = item.path
    override fun nameOf(item: GifModel) = item.name

    companion object {
        fun newInstance(uiHome: UiHomeActivity, list: ArrayList<GifModel>, onGalleryInterface: OnGalleryInterface?) =
            GalleryPhotoFragment().also {
                it.uiHome = uiHome
                it.list = list
                it.onGalleryInterface = onGalleryInterface
            }
    }
}
