/*
 * Sets up a trim tool on BaseToolsVideoActivity: onCreate loads a native ad sized for the device,
 * gives the time line the video's length, and seeks the preview when the start handle moves. It
 * also sets mPathOut, mPathTemp and the FFmpeg success listener. onClickSave turns the two handles
 * into an FFmpeg argument list. On success an interstitial shows and OnSuccessInterstitial opens
 * the done screen.
 */
package g3.videov2.direct.activity.tool

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.VideoView
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.activity.BaseToolsVideoActivity
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.customview.CustomTimeLineImageTrimView
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

/**
 * Trim: the part of the video between the two handles of the time line (in seconds) is saved to
 * the app gallery; success shows an interstitial, then the done screen.
 */
class DirectTrimmerActivity :
    BaseToolsVideoActivity(R.layout.tools_video_activity_trimmer, R.string.tools_video_title_trimmer) {
    private lateinit var mTrimView: CustomTimeLineImageTrimView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        idLayoutAds = R.layout.admob_native_ad_lager_layout_home_white
        // Small devices get the 50 dp native ad, others the small one, in the same slot.
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_50dp_white,
                findViewById<LinearLayout>(R.id.trimmerVideoLayoutAds),
                InstanceConnectLibWithAds.native50dp
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_small_white,
                findViewById<LinearLayout>(R.id.trimmerVideoLayoutAds),
                InstanceConnectLibWithAds.nativeSmall
            )
        }
        mTrimView = findViewById(R.id.toolsVideoTrimView)
        // Divided by 1000 so the time line works in seconds.
        mTrimView.setDuration(durationOf(mPathVideo) / 1000f)
        // The start value times 1000 gives the millisecond position that VideoView.seekTo takes;
        // the end handle is ignored.
        mTrimView.setOnTrimListener { start, _ -> findViewById<VideoView>(R.id.toolsVideoPreview).seekTo(start * 1000) }

        // A timestamp in each name keeps repeated saves from overwriting each other.
        mPathOut = ConfigCameraG.getFullPathFolderGalleryApp() + "/Direct_Trimmer_" + System.currentTimeMillis() + ".mp4"
        mPathTemp = ConfigCameraG.getFullPathFolderTemp() + "/Direct_Trimmer_" + System.currentTimeMillis() + ".mp4"
        mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
            override fun onSuccessFFMPEG(pathOut: String) {
                // The FFmpeg callback may arrive off the main thread, so the ad is shown from the
                // UI thread.
                runOnUiThread {
                    InstanceConnectLibWithAds.showInterstitial(OnSuccessInterstitial(this@DirectTrimmerActivity, pathOut))
                }
            }
        }
    }

    override fun onClickSave() {
        // Without a source video there is nothing to render.
        val input = mPathVideo ?: return
        val start = mTrimView.timeStartF
        val length = mTrimView.timeEndF - start
        // Handles at the same point, or crossed, give an empty or negative cut, so the save is
        // ignored.
        if (length <= 0f) return
        // Handles at 3.0 and 8.5 give -ss 3.0 -t 5.5, with 5500 passed as the length in ms; -ss
        // before -i seeks in the input before decoding.
        renderFFmpeg((length * 1000).toLong()) { out ->
            arrayOf("-ss", start.toString(), "-i", input, "-t", length.toString()) + MAP_VIDEO_AUDIO + VIDEO_CODEC + out
        }
    }
}
