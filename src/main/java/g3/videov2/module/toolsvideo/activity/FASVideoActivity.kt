/*
 * Keeps the ruler's last value in mSpeed. On save it scales the video's timestamps and the audio's
 * tempo by that same factor, so picture and sound stay in step.
 */
package g3.videov2.module.toolsvideo.activity

import android.os.Bundle
import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.appinterface.OnCustomDurationSeekBarListener
import g3.videov2.module.toolsvideo.customview.CustomDurationSeekBarView

/** Fast & slow: play speed 0.5x–3x picked on the speed ruler (1x until changed). */
open class FASVideoActivity :
    BaseToolsVideoActivity(R.layout.tools_video_activity_fas, R.string.tools_video_title_fas) {
    private var mSpeed = 1f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<CustomDurationSeekBarView>(R.id.toolsVideoFasSeekBar)
            .setOnCustomDurationSeekBarListener(object : OnCustomDurationSeekBarListener {
                override fun onStartChange() {}

                override fun onChange(value: Float) {
                    mSpeed = value
                }
            })
    }

    override fun onClickSave() {
        val input = mPathVideo ?: return
        // The progress length is the input's length divided by the speed: 60,000 ms at 2x is
        // 30,000 ms. setpts=PTS/2 halves the timestamps.
        renderFFmpeg((durationOf(input) / mSpeed).toLong()) { out ->
            arrayOf("-i", input) + MAP_VIDEO_AUDIO +
                arrayOf("-filter:v", "setpts=PTS/$mSpeed", "-filter:a", "atempo=$mSpeed") + VIDEO_CODEC + out
        }
    }
}
