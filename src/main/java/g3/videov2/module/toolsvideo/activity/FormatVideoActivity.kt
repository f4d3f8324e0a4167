/*
 * Re-encodes the open video into the container chosen in the RadioGroup, with MP4 as the default.
 * It rewrites the output and temp paths to end in that extension and caps each side of the frame.
 * It then hands the built FFmpeg arguments to renderFFmpeg.
 */
package g3.videov2.module.toolsvideo.activity

import android.widget.RadioGroup
import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.utils.ToolsVideoConstant

/**
 * Format: re-encode as .mp4 (MPEG-4 visual, at most VIDEO_MAX_RESOLUTION_MP4VISUAL), .mov or .vob
 * (at most VIDEO_MAX_RESOLUTION). The caller's paths come without extension; the chosen one is added.
 */
open class FormatVideoActivity :
    BaseToolsVideoActivity(R.layout.tools_video_activity_format, R.string.tools_video_title_format) {
    /**
     * The extension appended on the last Save, empty before the first one; it is stripped before a
     * new one is added, so repeated saves never stack extensions.
     */
    private var mExtension = ""

    override fun onClickSave() {
        val input = mPathVideo ?: return
        val checked = findViewById<RadioGroup>(R.id.toolsVideoFormat).checkedRadioButtonId
        val extension = when (checked) {
            R.id.toolsVideoFormatMov -> ToolsVideoConstant.VIDEO_TYPE_MOV
            R.id.toolsVideoFormatVob -> ToolsVideoConstant.VIDEO_TYPE_VOB
            else -> ToolsVideoConstant.VIDEO_TYPE_MP4
        }
        mPathOut = mPathOut.removeSuffix(mExtension) + extension
        // An empty temp path is left empty rather than turned into a bare extension.
        if (mPathTemp.isNotEmpty()) mPathTemp = mPathTemp.removeSuffix(mExtension) + extension
        mExtension = extension
        // MP4 output gets its own cap for MPEG-4 visual; MOV and VOB share the general one.
        val max = if (extension == ToolsVideoConstant.VIDEO_TYPE_MP4) ToolsVideoConstant.VIDEO_MAX_RESOLUTION_MP4VISUAL else ToolsVideoConstant.VIDEO_MAX_RESOLUTION
        // Each side is limited to max with the aspect ratio kept and even sides forced; with a cap
        // of 1000, a 2000x1000 source becomes 1000x500. The commas inside min() are escaped so
        // FFmpeg does not treat them as filter separators.
        val scale = "scale=w=min(iw\\,$max):h=min(ih\\,$max):force_original_aspect_ratio=decrease:force_divisible_by=2"
        // VOB needs MPEG-2 video, MP2 audio and the vob muxer; the shared quality flags are split
        // on spaces into separate arguments.
        val codec = if (extension == ToolsVideoConstant.VIDEO_TYPE_VOB) {
            arrayOf("-c:v", "mpeg2video") + ToolsVideoConstant.ffmpegKeepQuality.trim().split(" ") + arrayOf("-c:a", "mp2", "-f", "vob")
        } else VIDEO_CODEC
        renderFFmpeg(durationOf(input)) { out -> arrayOf("-i", input) + MAP_VIDEO_AUDIO + arrayOf("-vf", scale) + codec + out }
    }
}
