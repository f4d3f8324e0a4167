/*
 * Extracts audio from a video into the app's music gallery folder. It also changes where the
 * result goes depending on who opened the screen. An optional intent flag is read once in onCreate
 * and captured by the success listener. When the flag is missing, or there are no extras, the
 * listener hands the path back to the caller as an activity result and closes. Only an explicit
 * false shows the interstitial instead. The save button is relabelled as an import action when the
 * flag is true.
 */
package g3.videov2.direct.activity.tool

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.activity.ConvertVideoToMp3Activity
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectConvertVideoToMp3Activity : ConvertVideoToMp3Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIdLayoutAds(R.layout.admob_native_ad_lager_layout_home_white)

        val extras = intent.extras
        // Stays null when the intent carries no extras
        var isCallFromMainEditor: Boolean? = null

        if (extras != null) {
            // getBoolean falls back to false when the key is absent, so extras without the flag
            // set this to false rather than leaving it null.
            isCallFromMainEditor =
                extras.getBoolean("CALL_FROM_MAIN_EDITOR", false)
            if (isCallFromMainEditor == true) {
                // The safe call skips relabelling if the inherited button reference is null.
                titleButtonSave?.text = getString(R.string.tools_video_import)
                Log.d("DirectConvertVideoToMp3Activity", "isCallFromMainEditor = $isCallFromMainEditor")
            }
        }

        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_50dp_white,
                findViewById<LinearLayout>(R.id.convertVideoToMp3LayoutAds),
                InstanceConnectLibWithAds.native50dp,
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_small_white,
                findViewById<LinearLayout>(R.id.convertVideoToMp3LayoutAds),
                InstanceConnectLibWithAds.nativeSmall,
            )
        }

        // Writes a timestamped .mp3; a clock reading of 5 gives /Direct_ConvertVideoToMp3_5.mp3
        // under the music folder.
        mPathOut = ConfigCameraG.getFullPathFolderGalleryAppMusic() +
                "/Direct_ConvertVideoToMp3_" + System.currentTimeMillis() + ".mp3"
        mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
            override fun onSuccessFFMPEG(pathOut: String) {
                runOnUiThread {
                    // Three cases: null (no extras) and true both return the result and finish,
                    // and only false (extras without the flag, or the flag set to false) shows the
                    // interstitial.
                    if (isCallFromMainEditor != false) {
                        finishActivityAndResult(pathOut)
                    } else {
                        InstanceConnectLibWithAds.showInterstitial(
                            OnSuccessInterstitial(
                                this@DirectConvertVideoToMp3Activity,
                                pathOut
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns RESULT_OK with the output path under INTENT_SUCCESS_VIDEO_PATH, then finishes. The
     * extra is put on the same Intent object that was already handed to setResult.
     */
    fun finishActivityAndResult(pathOut: String) {
        val returnIntent = Intent()
        setResult(RESULT_OK, returnIntent)
        returnIntent.putExtra(
            "INTENT_SUCCESS_VIDEO_PATH",
            pathOut
        )

        finish()
    }
}
