/*
 * Runs the inherited FAS video tool as a screen that hands its output back to the caller, with
 * native and interstitial ads added. onCreate lets the base activity build first. It then sets the
 * ad layout, loads a native ad sized for the device, fixes the output and temp paths and installs
 * the success listener. Because these fields are assigned after super.onCreate returns, they only
 * affect base code that reads them later.
 */
package g3.videov2.direct.activity.tool

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout

import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.activity.FASVideoActivity
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectFASVideoActivity : FASVideoActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        idLayoutAds = R.layout.admob_native_ad_lager_layout_home_white

        // Small devices get the 50dp layout and the native50dp slot, and all other devices get the
        // small layout and nativeSmall, both inside fasVideoLayoutAds.
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_50dp_white,
                findViewById<LinearLayout>(R.id.fasVideoLayoutAds),
                InstanceConnectLibWithAds.native50dp
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_small_white,
                findViewById<LinearLayout>(R.id.fasVideoLayoutAds),
                InstanceConnectLibWithAds.nativeSmall
            )
        }

        mPathOut = ConfigCameraG.fullPathFolderGalleryApp + "/Direct_FAS_" + System.currentTimeMillis() + ".mp4"
        // Each path makes its own currentTimeMillis call, so the names can differ, e.g.
        // Direct_FAS_1000.mp4 in the gallery folder and Direct_FAS_1001.mp4 in the temp folder.
        mPathTemp = ConfigCameraG.fullPathFolderTemp + "/Direct_FAS_" + System.currentTimeMillis() + ".mp4"

        mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
            override fun onSuccessFFMPEG(pathOut: String) {
                // The result is set and the screen is finished only inside the interstitial
                // callback, on the main thread, so the caller receives INTENT_SUCCESS_VIDEO_PATH
                // after the ad step.
                runOnUiThread {
                    InstanceConnectLibWithAds.showInterstitial {
                        setResult(RESULT_OK, Intent().putExtra("INTENT_SUCCESS_VIDEO_PATH", pathOut))
                        finish()
                    }
                }
            }
        }
    }
}
