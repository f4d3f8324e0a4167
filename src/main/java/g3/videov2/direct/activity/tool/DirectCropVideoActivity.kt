/*
 * Adds ads to the inherited video cropping screen and gives it its own output and temporary file
 * paths. After super.onCreate, it sets the ad layout id, loads a native ad sized for the device
 * into the crop container, and assigns a final MP4 path in the gallery folder and an intermediate
 * MP4 path in the temp folder. When processing succeeds, the listener shows an interstitial with
 * the resulting path on the UI thread.
 */
package g3.videov2.direct.activity.tool

import android.os.Bundle
import android.widget.LinearLayout
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.activity.CropVideoActivity
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectCropVideoActivity : CropVideoActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setIdLayoutAds(R.layout.admob_native_ad_lager_layout_home_white)

        // Picks the 50dp layout on small devices and the small layout elsewhere.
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

        mPathOut = ConfigCameraG.getFullPathFolderGalleryApp() + "/Direct_Crop_" + System.currentTimeMillis() + ".mp4"
        // The two currentTimeMillis calls are separate, so the temp name can carry a later number
        // than the output name; at 10 and 11 ms they become /Direct_Crop_10.mp4 and
        // /Direct_Crop_11.mp4 in different folders.
        mPathTemp = ConfigCameraG.getFullPathFolderTemp() + "/Direct_Crop_" + System.currentTimeMillis() + ".mp4"

        mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
            override fun onSuccessFFMPEG(pathOut: String) {
                // Shows the interstitial on the main thread, whatever thread invokes the callback.
                runOnUiThread {
                    InstanceConnectLibWithAds.showInterstitial(
                        OnSuccessInterstitial(
                            this@DirectCropVideoActivity,
                            pathOut
                        )
                    )
                }
            }
        }
    }
}
