package g3.videov2.module.toolsvideo.activity

import android.os.Bundle
import g3.videov2.module.toolsvideo.R

/** Crop GIF tool: the largest centred part of the GIF with the chosen ratio, as a new GIF. */
open class CropGifActivity : BaseToolVideoActivity() {
    private val mListRatio = arrayOf(intArrayOf(1, 1), intArrayOf(4, 5), intArrayOf(16, 9), intArrayOf(9, 16))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!initGifTool(R.string.tools_video_title_crop_gif)) return
        initOptions(R.string.tools_video_crop_1_1, R.string.tools_video_crop_4_5, R.string.tools_video_crop_16_9, R.string.tools_video_crop_9_16)
    }

    override fun onClickSave() {
        val ratio = mListRatio[getOptionSelected()]
        var width = mGifWidth
        var height = mGifWidth * ratio[1] / ratio[0]
        if (height > mGifHeight) {
            height = mGifHeight
            width = mGifHeight * ratio[0] / ratio[1]
        }
        runFFmpeg("-y -i \"$mPathVideo\" -vf ${gifFilter("crop=$width:$height")} \"$mPathOut\"", 0)
    }
}
