/*
 * Gallery page for GifModel items in three columns with no info line. newInstance wires the host,
 * the list and the listener, and adds ad views only when both are given, since setViewAds needs
 * two.
 */
package g3.videov2.module.uihome.fragment

import android.widget.LinearLayout
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.appinterface.OnGalleryInterface
import g3.videov2.module.uihome.entities.GifModel

class GalleryGifFragment : GalleryBaseFragment<GifModel>() {
    override fun pathOf(item: GifModel) = item.path
    override fun nameOf(item: GifModel) = item.name

    companion object {
        fun newInstance(
            uiHome: UiHomeActivity, list: ArrayList<GifModel>, onGalleryInterface: OnGalleryInterface?,
            viewAds1: LinearLayout?, viewAds2: LinearLayout?
        ) = GalleryGifFragment().also {
            it.uiHome = uiHome
            it.list = list
            it.onGalleryInterface = onGalleryInterface
            if (viewAds1 != null && viewAds2 != null) it.setViewAds(viewAds1, viewAds2)
        }
    }
}
