package g3.videov2.direct.activity.tool

import android.app.Activity

/** After the interstitial: the tool returns its new video to the caller. */
internal class ReverseVideoPathOutAd(private val activity: Activity, private val pathOut: String) : () -> Unit {
    override fun invoke() {
        finishToolWithVideo(activity, pathOut)
    }
}
