package g3.videov2.module.toolsvideo.activity

import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import g3.videov2.module.toolsvideo.R
import java.io.File

/** Base of the GIF tools (crop, compress): the GIF from INTENT_VIDEO_PATH shown with its size in pixels and KB. */
abstract class GifToolsActivity(layoutTool: Int, titleTool: Int) : BaseToolsVideoActivity(layoutTool, titleTool) {
    protected var mGifWidth = 0
    protected var mGifHeight = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val input = mPathVideo ?: return
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(input, options)
        mGifWidth = options.outWidth
        mGifHeight = options.outHeight
        findViewById<ImageView>(R.id.toolsVideoGifImgPreview).setImageBitmap(BitmapFactory.decodeFile(input))
        findViewById<TextView>(R.id.toolsVideoGifTvInfo).text =
            getString(R.string.tools_video_gif_info, mGifWidth, mGifHeight, File(input).length() / 1024)
    }

    companion object {
        /** Ends the video filter chain [filter] with a GIF palette of [maxColors] made from the frames themselves. */
        fun gifFilter(filter: String, maxColors: Int = 256) =
            "$filter,split[a][b];[a]palettegen=max_colors=$maxColors[p];[b][p]paletteuse"
    }
}
