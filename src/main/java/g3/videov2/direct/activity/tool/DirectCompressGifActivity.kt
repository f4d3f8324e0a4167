/*
 * Adds ads to the inherited GIF compression screen and sends its output to the app's photo gallery
 * folder. The ad layout id is passed to the parent, then a native ad sized for the device goes
 * into the crop ad container. The inherited output path and success listener are replaced after
 * super.onCreate, so only code that reads them afterwards sees the new values. On success, the
 * listener shows an interstitial carrying the output path.
 */
package g3.videov2.direct.activity.tool

import android.os.Bundle
import android.widget.LinearLayout
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.activity.CompressGifActivity
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectCompressGifActivity : CompressGifActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val idLayoutAds = R.layout.admob_native_ad_lager_layout_home_white
        setIdLayoutAds(idLayoutAds)

        // Small devices get the 50dp ad layout and all others get the small layout; both go into
        // the same container.
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_50dp_white,
                findViewById<LinearLayout>(R.id.cropVideoLayoutAds),
                InstanceConnectLibWithAds.native50dp,
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_small_white,
                findViewById<LinearLayout>(R.id.cropVideoLayoutAds),
                InstanceConnectLibWithAds.nativeSmall,
            )
        }

        // Writes a .gif named by the current time in milliseconds; a reading of 42 gives
        // /Direct_Compress_Gif_42.gif under the photo folder.
        mPathOut = ConfigCameraG.getFullPathFolderGalleryAppPhoto() + "/Direct_Compress_Gif_" + System.currentTimeMillis() + ".gif"
        mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
            override fun onSuccessFFMPEG(pathOut: String) {
                // Moves the interstitial onto the main thread before showing it.
                runOnUiThread {
                    InstanceConnectLibWithAds.showInterstitial(
                        OnSuccessInterstitial(
                            this@DirectCompressGifActivity,
                            pathOut
                        )
                    )
                }
            }
        }

        // Repeats the earlier call with the same layout id, now after the path and listener are in
        // place.
        setIdLayoutAds(idLayoutAds)
    }
}
