/*
 * Wraps the inherited remove-audio tool so that it returns the saved file path to its caller.
 * After the base onCreate, it sets the ad layout, loads a native ad into baseVideoLayoutAds and
 * sets the output and temp paths. It then installs a save callback that has the media scanner
 * index the file before replying. No interstitial is shown on this screen.
 */
package g3.videov2.direct.activity.tool

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout

import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.activity.RemoveAudioVideoActivity
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectRemoveAudioVideoActivity : RemoveAudioVideoActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        idLayoutAds = R.layout.admob_native_ad_lager_layout_home_white

        // The device size picks the 50dp layout with native50dp, or the small layout with
        // nativeSmall.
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

        mPathOut = ConfigCameraG.fullPathFolderGalleryApp + "/Video_RemoveAudio_" + System.currentTimeMillis() + ".mp4"
        // Separate currentTimeMillis calls can give different names, e.g.
        // Video_RemoveAudio_1000.mp4 for output and Video_RemoveAudio_1001.mp4 for temp.
        mPathTemp = ConfigCameraG.fullPathFolderTemp + "/Video_RemoveAudio_" + System.currentTimeMillis() + ".mp4"

        callBack = object : IRemoveAudioVideoInterface {
            // The reply uses the mPathOut field, not a path handed to the callback, and it is sent
            // only inside the scanFileMedia callback, after the file has been passed to the media
            // scan.
            override fun onSaveSuccess() {
                ToolsVideoUtils.scanFileMedia(
                    this@DirectRemoveAudioVideoActivity,
                    mPathOut
                ) {
                    setResult(RESULT_OK, Intent().putExtra("INTENT_SUCCESS_VIDEO_PATH", mPathOut))
                    finish()
                }
            }
        }
    }

    /**
     * This empty override means the base loadAds body does not run here, and the native ad loaded
     * in onCreate is the only ad this screen loads itself.
     */
    override fun loadAds() {
    }
}
