package g3.videov2.direct.activity.tool

import android.app.Activity
import android.content.Intent

/** After the interstitial: the snap tool returns its images (home opens the done screen with them). */
internal class SnapVideoSaveAd(private val activity: Activity, private val listPathImage: ArrayList<String>) : () -> Unit {
    override fun invoke() {
        activity.setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra("INTENT_SUCCESS_PHOTOS_PATH", listPathImage))
        activity.finish()
    }
}
