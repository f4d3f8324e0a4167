package g3.videov2.module.toolsvideo.activity

import g3.videov2.module.toolsvideo.R

/** Video → MP3: the video's audio track encoded as MP3. */
open class ConvertVideoToMp3Activity :
    BaseToolsVideoActivity(R.layout.tools_video_activity_convert_mp3, R.string.tools_video_title_mp3) {

    override fun onClickSave() {
        val input = mPathVideo ?: return
        renderFFmpeg(durationOf(input), 0) { out -> arrayOf("-i", input, "-vn", "-c:a", "libmp3lame", "-q:a", "2", out) }
    }
}
