package g3.videov2.direct.activity.tool

import android.app.Activity

/** After the interstitial: the tool returns its new file to the caller, which opens the done screen. */
internal class OnSuccessInterstitial(private val activity: Activity, private val pathOut: String) : () -> Unit {
    override fun invoke() {
        finishToolWithVideo(activity, pathOut)
    }
}
