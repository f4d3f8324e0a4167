/*
 * Adds ads to the inherited GIF cropping screen and saves its output as a timestamped GIF in the
 * photo gallery folder. Once the parent's onCreate has run, it sets the ad layout id, loads a
 * device-sized native ad into the crop ad container, and replaces the inherited output path and
 * success listener. On success, the listener moves to the UI thread and shows an interstitial
 * holding the result path.
 */
package g3.videov2.direct.activity.tool

import android.os.Bundle
import android.widget.LinearLayout
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.activity.CropGifActivity
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectCropGifActivity : CropGifActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setIdLayoutAds(R.layout.admob_native_ad_lager_layout_home_white)

        // When the device counts as small it uses the 50dp ad layout, otherwise the small one.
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

        // The timestamp keeps names apart across runs; 99 ms gives /Direct_Crop_Gif_99.gif.
        mPathOut = ConfigCameraG.getFullPathFolderGalleryAppPhoto() + "/Direct_Crop_Gif_" + System.currentTimeMillis() + ".gif"
        mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
            override fun onSuccessFFMPEG(pathOut: String) {
                // Wraps the interstitial call so it runs on the main thread.
                runOnUiThread {
                    InstanceConnectLibWithAds.showInterstitial(
                        OnSuccessInterstitial(
                            this@DirectCropGifActivity,
                            pathOut
                        )
                    )
                }
            }
        }
    }
}
