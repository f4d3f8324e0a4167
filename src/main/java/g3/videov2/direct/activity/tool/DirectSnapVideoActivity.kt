/*
 * Configures the inherited frame-snapshot tool. It loads a device-sized native ad and points
 * output at the gallery photo folder. On save, each image is scanned into the media store and an
 * interstitial is shown; on failure, the error is shown in a toast.
 */
package g3.videov2.direct.activity.tool

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Toast

import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.activity.SnapVideoActivity
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectSnapVideoActivity : SnapVideoActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        idLayoutAds = R.layout.admob_native_ad_lager_layout_home_white
        // Small devices get the 50dp native layout, others the small one, both placed in
        // baseVideoLayoutAds.
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_50dp_white,
                findViewById<LinearLayout>(R.id.baseVideoLayoutAds),
                InstanceConnectLibWithAds.native50dp
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_small_white,
                findViewById<LinearLayout>(R.id.baseVideoLayoutAds),
                InstanceConnectLibWithAds.nativeSmall
            )
        }
        // Unlike the video tools, this is a folder with a trailing slash rather than a file path.
        mPathOut = ConfigCameraG.fullPathFolderGalleryAppPhoto + "/"
        callBack = object : SnapVideoActivity.ISnapVideoInterface {
            override fun onSaveSuccess(listPathImage: ArrayList<String>) {
                // Each image is scanned with its own SnapVideoScanDone; an empty list scans
                // nothing but still reaches the interstitial below.
                for (pathImage in listPathImage) {
                    ToolsVideoUtils.scanFileMedia(
                        this@DirectSnapVideoActivity,
                        pathImage,
                        SnapVideoScanDone()
                    )
                }
                // Posted to the main thread; SnapVideoSaveAd receives the whole list of saved
                // paths.
                runOnUiThread {
                    InstanceConnectLibWithAds.showInterstitial(
                        SnapVideoSaveAd(
                            this@DirectSnapVideoActivity,
                            listPathImage
                        )
                    )
                }
            }

            override fun onSaveFailured(error: String) {
                // The error text is shown after an "Error: " prefix, using a long toast.
                Toast.makeText(this@DirectSnapVideoActivity, "Error: $error", Toast.LENGTH_LONG)
                    .show()
            }
        }
    }
}
