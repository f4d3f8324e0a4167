package g3.videov2.module.toolsvideo.activity

import android.widget.RadioGroup
import g3.videov2.module.toolsvideo.R

/** Compress GIF tool: the GIF made again smaller and with fewer colours, by the chosen level. */
open class CompressGifActivity :
    GifToolsActivity(R.layout.tools_video_activity_compress_gif, R.string.tools_video_title_compress_gif) {

    override fun onClickSave() {
        val input = mPathVideo ?: return
        val (scale, colors) = when (findViewById<RadioGroup>(R.id.compressGifLevel).checkedRadioButtonId) {
            R.id.compressGifMedium -> "0.75" to 64
            R.id.compressGifSmall -> "0.5" to 32
            else -> "1" to 128
        }
        renderFFmpeg(0, 0) { out -> arrayOf("-i", input, "-vf", gifFilter("scale=iw*$scale:-1:flags=lanczos", colors), out) }
    }
}
