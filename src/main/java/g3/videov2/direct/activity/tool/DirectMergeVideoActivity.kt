/*
 * Wraps the inherited merge tool so that it returns the merged video path to its caller. After the
 * base onCreate, it picks the ad layout, loads a native ad into mergeLayoutAds and names a gallery
 * output file. Its success listener routes finishing through an interstitial.
 */
package g3.videov2.direct.activity.tool

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout

import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.activity.MergeVideoActivity
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectMergeVideoActivity : MergeVideoActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        idLayoutAds = R.layout.admob_native_ad_lager_layout_home_white

        // The device size picks the pair: the 50dp layout with native50dp, or the small layout
        // with nativeSmall.
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_50dp_white,
                findViewById<LinearLayout>(R.id.mergeLayoutAds),
                InstanceConnectLibWithAds.native50dp
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_small_white,
                findViewById<LinearLayout>(R.id.mergeLayoutAds),
                InstanceConnectLibWithAds.nativeSmall
            )
        }

        // Only an output path is set here, and its name holds the millisecond time, e.g.
        // Direct_Merge_1000.mp4 in the gallery folder.
        mPathOut = ConfigCameraG.fullPathFolderGalleryApp + "/Direct_Merge_" + System.currentTimeMillis() + ".mp4"

        mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
            override fun onSuccessFFMPEG(pathOut: String) {
                runOnUiThread {
                    // The caller gets RESULT_OK with INTENT_SUCCESS_VIDEO_PATH set to the
                    // listener's pathOut only after the interstitial callback, which is posted to
                    // the main thread.
                    InstanceConnectLibWithAds.showInterstitial {
                        setResult(RESULT_OK, Intent().putExtra("INTENT_SUCCESS_VIDEO_PATH", pathOut))
                        finish()
                    }
                }
            }
        }
    }
}
