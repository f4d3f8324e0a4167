/*
 * Video page in the three-column grid, each item showing its mm:ss duration. newInstance passes ad
 * views on only when both are present. The same file holds formatDuration, which the music page
 * uses too. Minutes are not wrapped into hours: 125000 ms reads 02:05 and 3723000 ms reads 62:03.
 */
package g3.videov2.module.uihome.fragment

import android.widget.LinearLayout
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.appinterface.OnGalleryInterface
import g3.videov2.module.uihome.entities.VideoModel

class GalleryVideoFragment : GalleryBaseFragment<VideoModel>() {
    override fun pathOf(item: VideoModel) = item.path
    override fun nameOf(item: VideoModel) = item.name
    override fun infoOf(item: VideoModel) = formatDuration(item.duration)

    companion object {
        fun newInstance(
            uiHome: UiHomeActivity, list: ArrayList<VideoModel>, onGalleryInterface: OnGalleryInterface?,
            viewAds1: LinearLayout?, viewAds2: LinearLayout?
        ) = GalleryVideoFragment().also {
            it.uiHome = uiHome
            it.list = list
            it.onGalleryInterface = onGalleryInterface
            if (viewAds1 != null && viewAds2 != null) it.setViewAds(viewAds1, viewAds2)
        }
    }
}

/** mm:ss of a duration in ms. */
internal fun formatDuration(ms: Long) = String.format("%02d:%02d", ms / 60000, ms / 1000 % 60)
