package g3.videov2.direct.activity.tool

import android.app.Activity

/** After the add-audio tool's ad: the new video goes back to home, which opens the done screen. */
internal class ReplaceAudioPathOutAd(private val activity: Activity, private val pathOut: String) : () -> Unit {
    override fun invoke() = finishToolWithVideo(activity, pathOut)
}
