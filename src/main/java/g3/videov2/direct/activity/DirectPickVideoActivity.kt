/*
 * Lets the user pick one or more videos and returns their file paths to the calling screen as an
 * activity result. It also fills the pick screen's ad container with a native ad sized for the
 * device. The parent screen reports picks through the listener set in onCreate. Each handler
 * gathers the paths into a string list under KEY_SELECT_TO_VIDEO and then finishes.
 */
package g3.videov2.direct.activity

import android.content.Intent
import android.os.Bundle
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.medialoader.bean.VideoItem
import g3.videov2.module.selectvideo.activity.PickVideoActivity
import g3.videov2.module.selectvideo.appinterface.PickVideoListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectPickVideoActivity : PickVideoActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Small devices get the compact native layout, and all others get the 180 layout, both in
        // the same container.
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_small_white,
                findViewById(R.id.pickVideoLayoutAds),
                InstanceConnectLibWithAds.nativeSmall,
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_180_white,
                findViewById(R.id.pickVideoLayoutAds),
                InstanceConnectLibWithAds.native180,
            )
        }

        mPickVideoListener = object : PickVideoListener {
            override fun onClickSelectOneVideo(videoItem: VideoItem) {
                val data = ArrayList<String>()
                data.add(videoItem.path)
                val intent = Intent()
                // The extra is put on the same Intent object after setResult, and the result is
                // delivered at finish.
                setResult(RESULT_OK, intent)
                intent.putStringArrayListExtra("KEY_SELECT_TO_VIDEO", data)
                finish()
            }

            // An empty selection still returns RESULT_OK with an empty path list.
            override fun onClickSelectManyVideo(listVideoItem: ArrayList<VideoItem>) {
                val data = ArrayList<String>()
                for (item in listVideoItem)
                    data.add(item.path)
                val intent = Intent()
                setResult(RESULT_OK, intent)
                intent.putStringArrayListExtra("KEY_SELECT_TO_VIDEO", data)
                finish()
            }
        }
    }

    /**
     * Once permissions are granted, ConfigCameraG sets up the app folders.
     */
    override fun permissionSuccess() {
        ConfigCameraG.initFolder(this)
    }
}
