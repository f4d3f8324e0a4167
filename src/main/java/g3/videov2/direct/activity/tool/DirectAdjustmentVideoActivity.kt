/*
 * Adds ads and its own output handling to the inherited video adjustment screen. After the
 * parent's onCreate has built the screen, it picks a native ad layout based on device size and
 * loads it into the filter ad container. It then replaces the inherited output path and success
 * listener. When the listener fires, it shows an interstitial built from this activity and the
 * finished file's path.
 */
package g3.videov2.direct.activity.tool

import android.os.Bundle
import android.widget.LinearLayout
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.filtergpuv.activity.AdjustmentVideoActivity
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectAdjustmentVideoActivity : AdjustmentVideoActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val idLayoutAds = R.layout.admob_native_ad_lager_layout_home_white
        // Passes the large home-style layout id to the parent, separate from the native ad that
        // the branch below loads into the on-screen container.
        setIdLayoutAds(idLayoutAds)

        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_50dp_white,
                findViewById<LinearLayout>(R.id.filterVideoLayoutAds),
                InstanceConnectLibWithAds.native50dp,
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_small_white,
                findViewById<LinearLayout>(R.id.filterVideoLayoutAds),
                InstanceConnectLibWithAds.nativeSmall,
            )
        }

        // Uses a timestamped name in the app's gallery folder; a clock reading of 123 ms gives
        // /Direct_Adjustment_123.mp4. It is assigned after super.onCreate, so it only affects code
        // that reads it later.
        mPathOut = ConfigCameraG.getFullPathFolderGalleryApp() + "/Direct_Adjustment_" + System.currentTimeMillis() + ".mp4"
        mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
            override fun onSuccessFFMPEG(pathOut: String) {
                // Keeps the interstitial call on the main thread, whichever thread delivers the
                // callback.
                runOnUiThread {
                    InstanceConnectLibWithAds.showInterstitial(
                        OnSuccessInterstitial(
                            this@DirectAdjustmentVideoActivity,
                            pathOut
                        )
                    )
                }
            }
        }
    }
}
