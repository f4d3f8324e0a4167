package g3.videov2.module.toolsvideo.activity

import android.os.Bundle
import g3.videov2.module.toolsvideo.R

/** Compress GIF tool: the GIF made again smaller and with fewer colours, by the chosen level. */
open class CompressGifActivity : BaseToolVideoActivity() {
    private val mListScale = arrayOf("1", "0.75", "0.5")
    private val mListColors = intArrayOf(128, 64, 32)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!initGifTool(R.string.tools_video_title_compress_gif)) return
        initOptions(R.string.tools_video_compress_high, R.string.tools_video_compress_medium, R.string.tools_video_compress_small)
    }

    override fun onClickSave() {
        val level = getOptionSelected()
        val filter = gifFilter("scale=iw*${mListScale[level]}:-1:flags=lanczos", mListColors[level])
        runFFmpeg("-y -i \"$mPathVideo\" -vf $filter \"$mPathOut\"", 0)
    }
}
