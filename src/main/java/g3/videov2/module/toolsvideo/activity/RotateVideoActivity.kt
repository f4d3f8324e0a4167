package g3.videov2.module.toolsvideo.activity

import android.widget.RadioGroup
import g3.videov2.module.toolsvideo.R

/** Rotate clockwise by 90, 180 or 270 degrees. */
open class RotateVideoActivity :
    BaseToolsVideoActivity(R.layout.tools_video_activity_rotate, R.string.tools_video_title_rotate) {

    override fun onClickSave() {
        val input = mPathVideo ?: return
        // transpose=1 turns 90 degrees clockwise and transpose=2 turns 90 counter-clockwise, which
        // equals 270 clockwise. Two transpose=1 make 180. Any other choice, including none, gives
        // 90.
        val transpose = when (findViewById<RadioGroup>(R.id.toolsVideoRotate).checkedRadioButtonId) {
            R.id.toolsVideoRotate180 -> "transpose=1,transpose=1"
            R.id.toolsVideoRotate270 -> "transpose=2"
            else -> "transpose=1"
        }
        // The filter rewrites every frame, so the video is re-encoded while audio is mapped along.
        renderFFmpeg(durationOf(input)) { out -> arrayOf("-i", input) + MAP_VIDEO_AUDIO + arrayOf("-vf", transpose) + VIDEO_CODEC + out }
    }
}
