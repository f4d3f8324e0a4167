/*
 * Configures the inherited reverse-video tool. onCreate loads a device-sized native ad, fixes
 * timestamped output and temp paths, and installs a listener that shows an interstitial once
 * FFmpeg succeeds.
 */
package g3.videov2.direct.activity.tool

import android.os.Bundle
import android.widget.LinearLayout

import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.activity.ReverseVideoActivity
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectReverseVideoActivity : ReverseVideoActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        idLayoutAds = R.layout.admob_native_ad_lager_layout_home_white
        // Small devices get the 50dp native layout, others the small one; both go into the
        // container with id reverseVideoLayoutAds.
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_50dp_white,
                findViewById<LinearLayout>(R.id.reverseVideoLayoutAds),
                InstanceConnectLibWithAds.native50dp
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_small_white,
                findViewById<LinearLayout>(R.id.reverseVideoLayoutAds),
                InstanceConnectLibWithAds.nativeSmall
            )
        }
        // Both paths are fixed once per instance with a Direct_Reverse_ prefix and a millisecond
        // timestamp; the clock is read twice, so the two numbers can differ.
        mPathOut = ConfigCameraG.fullPathFolderGalleryApp + "/Direct_Reverse_" + System.currentTimeMillis() + ".mp4"
        mPathTemp = ConfigCameraG.fullPathFolderTemp + "/Direct_Reverse_" + System.currentTimeMillis() + ".mp4"
        mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
            // runOnUiThread moves the interstitial onto the main thread whatever thread calls
            // back; ReverseVideoPathOutAd receives the output path.
            override fun onSuccessFFMPEG(pathOut: String) {
                /**
                 * show ads
                 */
                runOnUiThread {
                    InstanceConnectLibWithAds.showInterstitial(
                        ReverseVideoPathOutAd(
                            this@DirectReverseVideoActivity,
                            pathOut
                        )
                    )
                }
            }
        }
    }
}
