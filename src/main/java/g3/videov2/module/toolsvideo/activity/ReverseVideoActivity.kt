/*
 * Plays the whole clip backwards with the reverse filter for frames and areverse for sound,
 * mapping both streams, then re-encodes with VIDEO_CODEC.
 */
package g3.videov2.module.toolsvideo.activity

import g3.videov2.module.toolsvideo.R

/** Reverse: frames (and sound, if any) played backwards. */
open class ReverseVideoActivity :
    BaseToolsVideoActivity(R.layout.tools_video_activity_reverse, R.string.tools_video_title_reverse) {

    override fun onClickSave() {
        val input = mPathVideo ?: return
        renderFFmpeg(durationOf(input)) { out ->
            arrayOf("-i", input) + MAP_VIDEO_AUDIO + arrayOf("-vf", "reverse", "-af", "areverse") + VIDEO_CODEC + out
        }
    }
}
