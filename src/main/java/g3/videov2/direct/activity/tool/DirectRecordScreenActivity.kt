/*
 * Runs the inherited screen recorder and, on success, passes the recording straight on to the GIF
 * converter screen. It installs the recorder callback, runs the base onCreate, loads a native ad
 * into screenRecorderVideoLayoutAds and sets classHome to the SplashActivity class name.
 */
package g3.videov2.direct.activity.tool

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout

import g3.bip.screenrecordermodule.ui.ScreenRecorderActivity
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.R
import g3.videoeditor.activity.SplashActivity
import g3.videov2.module.toolsvideo.utils.ToolsVideoConstant
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectRecordScreenActivity : ScreenRecorderActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The callback is assigned before super.onCreate, so it is already in place for anything
        // the base activity does while it is being created.
        callback = object : IScreenRecorderCallback {
            override fun onSuccess(pathVideo: String?) {
                nextToCreateGif(pathVideo)
            }

            override fun onFail(error: String?) {
            }
        }

        super.onCreate(savedInstanceState)

        // Small devices get the 50dp layout with native50dp, and all others get the small layout
        // with nativeSmall.
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_50dp_white,
                findViewById<LinearLayout>(R.id.screenRecorderVideoLayoutAds),
                InstanceConnectLibWithAds.native50dp
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_small_white,
                findViewById<LinearLayout>(R.id.screenRecorderVideoLayoutAds),
                InstanceConnectLibWithAds.nativeSmall
            )
        }

        classHome = SplashActivity::class.java.name
    }

    /**
     * The recorded path, which may be null, is forwarded under INTENT_VIDEO_PATH. The recorder
     * then finishes right after the launch, so the next screen is the GIF converter.
     */
    private fun nextToCreateGif(pathVideo: String?) {
        val direct = Intent(this, DirectConvertVideoToGifActivity::class.java)
        direct.putExtra("INTENT_VIDEO_PATH", pathVideo)
        startActivityForResult(direct, ToolsVideoConstant.REQUEST_TOOL_VIDEO)
        finish()
    }
}
