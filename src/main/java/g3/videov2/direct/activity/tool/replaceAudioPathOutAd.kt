package g3.videov2.direct.activity.tool

import android.app.Activity
import android.content.Intent

/** After the add-audio tool's ad: the new video goes back to home, which opens the done screen. */
internal class replaceAudioPathOutAd(private val activity: Activity, private val pathOut: String) : () -> Unit {
    override fun invoke() {
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("INTENT_SUCCESS_VIDEO_PATH", pathOut))
        activity.finish()
    }
}
