/*
 * Wraps the inherited format video tool as a screen that returns its result path to the caller.
 * The order is the base onCreate, then the ad layout choice, then a native ad in
 * formatVideoLayoutAds, then the output and temp paths, then a success listener. That listener
 * shows an interstitial before setting RESULT_OK and finishing.
 */
package g3.videov2.direct.activity.tool

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout

import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.activity.FormatVideoActivity
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectFormatVideoActivity : FormatVideoActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        idLayoutAds = R.layout.admob_native_ad_lager_layout_home_white

        // On small devices the 50dp layout with native50dp is used, and on all others the small
        // layout with nativeSmall.
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_50dp_white,
                findViewById<LinearLayout>(R.id.formatVideoLayoutAds),
                InstanceConnectLibWithAds.native50dp
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_small_white,
                findViewById<LinearLayout>(R.id.formatVideoLayoutAds),
                InstanceConnectLibWithAds.nativeSmall
            )
        }

        // The name stops at the timestamp, with no extension added in this file. The two
        // currentTimeMillis calls can give different values, e.g. Direct_Format_1000 for output
        // and Direct_Format_1001 for temp.
        mPathOut = ConfigCameraG.fullPathFolderGalleryApp + "/Direct_Format_" + System.currentTimeMillis()
        mPathTemp = ConfigCameraG.fullPathFolderTemp + "/Direct_Format_" + System.currentTimeMillis()

        mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
            override fun onSuccessFFMPEG(pathOut: String) {
                runOnUiThread {
                    // The path reported is the pathOut handed to the listener, not mPathOut, and
                    // it is sent only once the interstitial callback runs on the main thread.
                    InstanceConnectLibWithAds.showInterstitial {
                        setResult(RESULT_OK, Intent().putExtra("INTENT_SUCCESS_VIDEO_PATH", pathOut))
                        finish()
                    }
                }
            }
        }
    }
}
