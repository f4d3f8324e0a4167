package g3.videov2.direct.activity.tool

import android.app.Activity
import android.content.Intent

/** Ends a tool with its new file for the caller (home opens the done screen with it). */
internal fun finishToolWithVideo(activity: Activity, pathOut: String) {
    activity.setResult(Activity.RESULT_OK, Intent().putExtra("INTENT_SUCCESS_VIDEO_PATH", pathOut))
    activity.finish()
}
