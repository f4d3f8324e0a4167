/*
 * Wraps the inherited GIF-to-video screen so a single finished video path is returned to the
 * caller under PATH_GIF_TO_VIDEO. Unlike the image variant, setIdLayoutAds is called before the
 * native ad load rather than after it.
 */
package g3.videov2.direct.activity.gif

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import g3.gifphoto.view.activity.G3GifModuleListPhotovideogifListPhotoGiftoVideoActivity
import g3.gifphoto.view.appinterface.G3ListPhotoOnListenerSaveGifToVideo
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectSaveGifToVideoActivity :
    G3GifModuleListPhotovideogifListPhotoGiftoVideoActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listener()
        setIdLayoutAds(R.layout.admob_native_ad_lager_layout_home_white)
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

    }

    private fun listener() {
        // The base class calls this once the video is saved; the path is posted to the UI thread
        // and returned only after the interstitial callback runs.
        onListenerSaveGifToVideo =
            object : G3ListPhotoOnListenerSaveGifToVideo {
                override fun onSelectSaveDone(path: String) {
                    runOnUiThread {
                        InstanceConnectLibWithAds.showInterstitial {
                            val result = Intent()
                            // PickGifActivity sends the input GIF under this same key but starts
                            // this screen with startActivity, so this result reaches only callers
                            // that used startActivityForResult.
                            result.putExtra("PATH_GIF_TO_VIDEO", path)
                            setResult(Activity.RESULT_OK, result)
                            finish()
                        }
                    }
                }
            }
    }
}
