/*
 * Configures the inherited rotate-video tool. It loads a device-sized native ad, fixes a
 * timestamped output path and shows an interstitial once FFmpeg succeeds.
 */
package g3.videov2.direct.activity.tool

import android.os.Bundle
import android.widget.LinearLayout

import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.activity.RotateVideoActivity
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectRotateVideoActivity : RotateVideoActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        idLayoutAds = R.layout.admob_native_ad_lager_layout_home_white
        // Small devices get the 50dp native layout, others the small one, both placed in
        // rotateVideoLayoutAds.
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_50dp_white,
                findViewById<LinearLayout>(R.id.rotateVideoLayoutAds),
                InstanceConnectLibWithAds.native50dp
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_small_white,
                findViewById<LinearLayout>(R.id.rotateVideoLayoutAds),
                InstanceConnectLibWithAds.nativeSmall
            )
        }
        // Only mPathOut is set here, from the gallery folder, a Direct_Rotate_ prefix and the
        // millisecond clock. Unlike the reverse and replace-audio subclasses, this one assigns no
        // temp path.
        mPathOut = ConfigCameraG.fullPathFolderGalleryApp + "/Direct_Rotate_" + System.currentTimeMillis() + ".mp4"
        mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
            // runOnUiThread posts the interstitial to the main thread; RotateVideoPathOutAd
            // receives the finished path.
            override fun onSuccessFFMPEG(pathOut: String) {
                /**
                 * show ads
                 */
                runOnUiThread {
                    InstanceConnectLibWithAds.showInterstitial(
                        RotateVideoPathOutAd(
                            this@DirectRotateVideoActivity,
                            pathOut
                        )
                    )
                }
            }
        }
    }
}
