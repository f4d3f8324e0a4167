/*
 * Concatenates the chosen videos with one FFmpeg filter_complex. Each input is scaled and padded
 * to the first video's display size, set to 30 fps and yuv420p, and its audio is resampled to 44.1
 * kHz stereo. A file without sound takes a generated silent track of its own length. onCreate
 * reads the paths, and Save needs at least two of them.
 */
package g3.videov2.module.toolsvideo.activity

import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.utils.ToolsVideoConstant
import java.io.File

/**
 * Join: the videos of INTENT_LIST_VIDEO_PATH one after another, each fitted (letterboxed) into the
 * first one's size; a video without sound gets silence.
 */
open class MergeVideoActivity :
    BaseToolsVideoActivity(R.layout.tools_video_activity_merge, R.string.tools_video_title_merge) {
    private var mListPathVideo: ArrayList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty list, which Save then refuses with a toast.
        mListPathVideo = intent.getStringArrayListExtra(ToolsVideoConstant.INTENT_LIST_VIDEO_PATH) ?: ArrayList()
        findViewById<TextView>(R.id.toolsVideoMergeTvList).text = mListPathVideo.joinToString("\n") { File(it).name }
    }

    override fun onClickSave() {
        if (mListPathVideo.size < 2) {
            Toast.makeText(this, R.string.tools_video_merge_pick_more, Toast.LENGTH_LONG).show()
            return
        }
        val first = mListPathVideo[0]
        // A rotation of 90 or 270 means the stored width and height appear swapped on screen, so
        // the target size reads them crosswise.
        val rotated = metadata(first, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) in listOf("90", "270")
        // Unknown sizes fall back to 1280x720, and /2*2 rounds down to an even number (1081
        // becomes 1080), since the later yuv420p step works on even sides.
        val w = (metadata(first, if (rotated) MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT else MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 1280) / 2 * 2
        val h = (metadata(first, if (rotated) MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH else MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 720) / 2 * 2
        val inputs = ArrayList<String>()
        val filter = StringBuilder()
        val silences = ArrayList<String>()
        mListPathVideo.forEachIndexed { i, path ->
            inputs += listOf("-i", path)
            // Each clip is shrunk to fit inside w x h with its aspect kept, then centred with
            // bars. A 720x1280 clip fitted into 1280x720 ends up about 405 px wide with bars on
            // both sides.
            filter.append("[$i:v]scale=$w:$h:force_original_aspect_ratio=decrease,pad=$w:$h:(ow-iw)/2:(oh-ih)/2,setsar=1,fps=30,format=yuv420p[v$i];")
            val audio = if (metadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) == "yes") {
                "$i:a"
            } else {
                // Silent sources come after all real inputs, six arguments each, so this one's
                // input index is list size plus silences so far minus one. With 3 videos, the
                // first silence is input 3 and the second is input 4.
                silences += listOf("-f", "lavfi", "-t", (durationOf(path) / 1000.0).toString(), "-i", "anullsrc=r=44100:cl=stereo")
                "${mListPathVideo.size + silences.size / 6 - 1}:a"
            }
            filter.append("[$audio]aformat=sample_rates=44100:channel_layouts=stereo[a$i];")
        }
        // concat expects the streams interleaved per segment, in order: [v0][a0][v1][a1]...
        mListPathVideo.indices.forEach { filter.append("[v$it][a$it]") }
        filter.append("concat=n=${mListPathVideo.size}:v=1:a=1[v][a]")
        // The summed length of all clips is passed to renderFFmpeg as the duration of the joined
        // output.
        val duration = mListPathVideo.sumOf { durationOf(it) }
        renderFFmpeg(duration) { out ->
            (inputs + silences).toTypedArray() + arrayOf("-filter_complex", filter.toString(), "-map", "[v]", "-map", "[a]") + VIDEO_CODEC + out
        }
    }
}
