/*
 * Turns the chosen ratio into one crop filter and re-encodes with the shared map and codec
 * arguments. Progress runs against the input's length.
 */
package g3.videov2.module.toolsvideo.activity

import android.widget.RadioGroup
import g3.videov2.module.toolsvideo.R

/** Crop: the largest centred frame of the chosen aspect ratio. */
open class CropVideoActivity :
    BaseToolsVideoActivity(R.layout.tools_video_activity_crop, R.string.tools_video_title_crop) {

    override fun onClickSave() {
        val input = mPathVideo ?: return
        val (w, h) = when (findViewById<RadioGroup>(R.id.toolsVideoCropRatio).checkedRadioButtonId) {
            R.id.toolsVideoCropRatio45 -> 4 to 5
            R.id.toolsVideoCropRatio169 -> 16 to 9
            R.id.toolsVideoCropRatio916 -> 9 to 16
            else -> 1 to 1
        }
        // The escaped comma inside min() keeps it from splitting the filter chain, and
        // trunc(x/2)*2 keeps both sides even. At 9:16 on 1920x1080 the crop is 606x1080.
        val crop = "crop=trunc(min(iw\\,ih*$w/$h)/2)*2:trunc(min(ih\\,iw*$h/$w)/2)*2,setsar=1"
        renderFFmpeg(durationOf(input)) { out -> arrayOf("-i", input) + MAP_VIDEO_AUDIO + arrayOf("-vf", crop) + VIDEO_CODEC + out }
    }
}
