/*
 * Adds ads and GIF output handling to the inherited video-to-GIF screen. It is left open so that
 * other activities can extend it. After the parent's onCreate, it loads a native ad sized for the
 * device into the conversion ad container. It then points the output at a timestamped GIF in the
 * photo gallery folder and installs a listener that shows an interstitial with the result path.
 * Unlike its sibling tools, it never calls setIdLayoutAds.
 */
package g3.videov2.direct.activity.tool

import android.os.Bundle
import android.widget.LinearLayout
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.activity.ConvertVideoToGifActivity
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

open class DirectConvertVideoToGifActivity : ConvertVideoToGifActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The device size check chooses between the 50dp layout and the small native layout.
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_50dp_white,
                findViewById<LinearLayout>(R.id.convertVideoToGifLayoutAds),
                InstanceConnectLibWithAds.native50dp,
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_small_white,
                findViewById<LinearLayout>(R.id.convertVideoToGifLayoutAds),
                InstanceConnectLibWithAds.nativeSmall,
            )
        }

        // The name comes from the current time in milliseconds; a reading of 7 gives
        // /Direct_ConvertGif_7.gif.
        mPathOut = ConfigCameraG.getFullPathFolderGalleryAppPhoto() + "/Direct_ConvertGif_" + System.currentTimeMillis() + ".gif"
        mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
            override fun onSuccessFFMPEG(pathOut: String) {
                // Shows the interstitial on the UI thread whichever thread calls onSuccessFFMPEG.
                runOnUiThread {
                    InstanceConnectLibWithAds.showInterstitial(
                        OnSuccessInterstitial(
                            this@DirectConvertVideoToGifActivity,
                            pathOut
                        )
                    )
                }
            }
        }
    }
}
