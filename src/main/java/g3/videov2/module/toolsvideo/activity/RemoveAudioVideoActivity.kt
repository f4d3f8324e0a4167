/*
 * Writes a copy of the input that keeps only its first video stream, without re-encoding and with
 * no audio. The screen loads a small native ad on creation, and callBack, when set, is told from
 * the render's onDone.
 */
package g3.videov2.module.toolsvideo.activity

import android.os.Bundle
import android.widget.LinearLayout
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videov2.module.toolsvideo.R

/** Remove audio: the video stream copied without any sound. */
open class RemoveAudioVideoActivity :
    BaseToolsVideoActivity(R.layout.tools_video_activity_remove_audio, R.string.tools_video_title_remove_audio) {
    /**
     * Optional; when null, a finished render notifies no one here.
     */
    var callBack: IRemoveAudioVideoInterface? = null

    interface IRemoveAudioVideoInterface {
        fun onSaveSuccess()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadAds()
    }

    /**
     * Open so a subclass can load a different ad or none.
     */
    open fun loadAds() {
        InstanceConnectLibWithAds.loadAdsNative(
            R.layout.admob_native_ad_small_white,
            findViewById<LinearLayout>(R.id.baseVideoLayoutAds),
            InstanceConnectLibWithAds.nativeSmall
        )
    }

    override fun onClickSave() {
        val input = mPathVideo ?: return
        // -c:v copy leaves the frames untouched, so no quality is lost; -an writes no audio track.
        renderFFmpeg(durationOf(input), onDone = { callBack?.onSaveSuccess() }) { out ->
            arrayOf("-i", input, "-map", "0:v:0", "-c:v", "copy", "-an", out)
        }
    }
}
