/*
 * Fits the largest rectangle of the chosen ratio into mGifWidth by mGifHeight. With no position
 * given, the crop filter centres it.
 */
package g3.videov2.module.toolsvideo.activity

import android.widget.RadioGroup
import g3.videov2.module.toolsvideo.R

/** Crop GIF tool: the largest centred part of the GIF with the chosen ratio, as a new GIF. */
open class CropGifActivity : GifToolsActivity(R.layout.tools_video_activity_crop_gif, R.string.tools_video_title_crop_gif) {

    override fun onClickSave() {
        val input = mPathVideo ?: return
        val (ratioWidth, ratioHeight) = when (findViewById<RadioGroup>(R.id.cropGifRatio).checkedRadioButtonId) {
            R.id.cropGifRatio45 -> 4 to 5
            R.id.cropGifRatio169 -> 16 to 9
            R.id.cropGifRatio916 -> 9 to 16
            else -> 1 to 1
        }
        var width = mGifWidth
        // Uses integer maths: full width first, else full height. For a 480x270 GIF at 1:1, a
        // height of 480 exceeds 270, so the crop is 270x270.
        var height = mGifWidth * ratioHeight / ratioWidth
        if (height > mGifHeight) {
            height = mGifHeight
            width = mGifHeight * ratioWidth / ratioHeight
        }
        renderFFmpeg(0, 0) { out -> arrayOf("-i", input, "-vf", gifFilter("crop=$width:$height"), out) }
    }
}
