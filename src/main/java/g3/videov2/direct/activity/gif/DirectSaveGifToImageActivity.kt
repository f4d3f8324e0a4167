/*
 * Lets the user turn a GIF into images via the inherited GIF-to-photo screen, then hands the saved
 * image paths back to the caller. onCreate installs the save listener first, then loads a native
 * ad sized by device, then passes the large layout id to setIdLayoutAds. When a save completes,
 * each file is queued for a media scan and the paths are returned once the interstitial callback
 * runs.
 */
package g3.videov2.direct.activity.gif

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import g3.gifphoto.view.activity.gif.G3GifModuleListPhotovideogifGifToPhotoActivity
import g3.gifphoto.view.appinterface.G3ListPhotoOnListenerSaveGifToImage
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils
import java.util.ArrayList

class DirectSaveGifToImageActivity :
    G3GifModuleListPhotovideogifGifToPhotoActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener is assigned before the ad setup below, so the base class has it as soon as
        // onCreate returns.
        listener()
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_small_white,
                findViewById<LinearLayout>(R.id.g3GifLayoutAds),
                InstanceConnectLibWithAds.nativeSmall
            )

        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_180_white,
                findViewById<LinearLayout>(R.id.g3GifLayoutAds),
                InstanceConnectLibWithAds.native180
            )
        }

        setIdLayoutAds(R.layout.admob_native_ad_lager_layout_home_white)
    }

    private fun listener() {
        mOnListenerSaveGifToImage =
            object : G3ListPhotoOnListenerSaveGifToImage {
                override fun onSelectSaveDone(path: ArrayList<String>) {
                    for (filePath in path) {
                        // The scan callback is empty, so the result below is returned without
                        // waiting for any scan to finish.
                        ToolsVideoUtils.scanFileMedia(this@DirectSaveGifToImageActivity, filePath) {}
                    }
                    // The result goes under INTENT_EDIT_IMAGE_VALUE, the key PickGifActivity reads
                    // for request code 100, and finish follows setResult inside the interstitial
                    // callback.
                    runOnUiThread {
                        InstanceConnectLibWithAds.showInterstitial {
                            val result = Intent()
                            result.putStringArrayListExtra("INTENT_EDIT_IMAGE_VALUE", path)
                            setResult(Activity.RESULT_OK, result)
                            finish()
                        }
                    }
                }
            }
    }
}
