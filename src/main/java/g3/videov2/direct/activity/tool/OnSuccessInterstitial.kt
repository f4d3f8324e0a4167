package g3.videov2.direct.activity.tool

import android.app.Activity
import g3.videoeditor.activity.DirectSaveDoneActivity

/** After the interstitial: the done screen opens with the tool's new file and the tool closes. */
internal class OnSuccessInterstitial(private val activity: Activity, private val pathOut: String) : () -> Unit {
    override fun invoke() {
        DirectSaveDoneActivity.startActivitySaveDoneFromMenu(activity, pathOut)
        activity.finish()
    }
}
