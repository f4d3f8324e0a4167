/*
 * Robolectric tests of DirectRecordScreenActivity's settings and its recording hand-off. Each test
 * sets a choice in a settings dialog, checks that Hawk stores it, then starts recording through
 * startRecording, which answers the capture consent, runs ScreenRecorderService by hand and idles
 * the main looper. The first test then presses record again and expects the mp4 passed to
 * DirectConvertVideoToGifActivity; the second destroys the activity mid-recording and expects the
 * mp4 passed to SplashActivity.
 */
package g3.bip.screenrecordermodule.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.hawk.Hawk
import g3.bip.screenrecordermodule.R
import g3.bip.screenrecordermodule.preferences.AppPickerPreference
import g3.bip.screenrecordermodule.preferences.FrameRateScreenRecordDialog
import g3.bip.screenrecordermodule.utils.ScreenRecordingUtils
import g3.videov2.direct.activity.tool.DirectConvertVideoToGifActivity
import g3.videoeditor.activity.SplashActivity
import g3.videov2.direct.activity.tool.DirectRecordScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ScreenRecorderActivityTest {

    /** A setting chosen in its dialog is stored; a recording is handed on to video → GIF. */
    @Test
    fun settingStoredAndRecordingHandedToVideoToGif() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be clicked.
        val activity = Robolectric.buildActivity(DirectRecordScreenActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.screenRecorderLayoutFrameRate).performClick()
        // The latest dialog is taken, so the cast fails if the click showed some other dialog.
        val dialog = ShadowDialog.getLatestDialog() as FrameRateScreenRecordDialog
        val list = dialog.findViewById<RecyclerView>(R.id.appsRecyclerView)
        // The list is measured and laid out by hand so that it binds rows for getChildAt; the
        // 2000-pixel height must cover the row sought.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // first throws if no bound row reads 60.
        val row60 = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.appName).text == "60" }
        row60.performClick()
        dialog.findViewById<TextView>(R.id.btnCancelDialog).performClick()
        // The rate is stored as the text 60, not as a number.
        assertEquals("60", Hawk.get<String>(ScreenRecordingUtils.KEY_FRAME_RATE))
        assertEquals("60", activity.findViewById<TextView>(R.id.screenRecorderTvFrameRate).text.toString())

        startRecording(activity)
        // Once startRecording has turned this into a stop button, the same button ends the
        // recording.
        activity.findViewById<TextView>(R.id.screenRecorderBtnRecord).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DirectConvertVideoToGifActivity::class.java.name, next.component!!.className)
        assertTrue(next.getStringExtra("INTENT_VIDEO_PATH")!!.endsWith(".mp4"))
        assertTrue(activity.isFinishing)
    }

    /** The app picked in AppPickerPreference opens when recording starts; leaving mid-recording hands the mp4 to classHome. */
    @Test
    fun pickedAppOpensAndClosingHandsRecordingHome() {
        // A launcher activity is registered with the shadow package manager, so the picker has an
        // app to list.
        val notes = ComponentName("com.example.notes", "com.example.notes.Main")
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        pm.addActivityIfNotPresent(notes)
        pm.addIntentFilterForActivity(notes, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val controller = Robolectric.buildActivity(DirectRecordScreenActivity::class.java).setup()
        val activity = controller.get()
        activity.findViewById<android.view.View>(R.id.screenRecorderLayoutApp).performClick()
        val picker = ShadowDialog.getLatestDialog() as AppPickerPreference
        val list = picker.findViewById<RecyclerView>(R.id.appsRecyclerView)
        val deadline = System.currentTimeMillis() + 10_000
        // The picker fills its list later. The loop sleeps 20 ms and runs the main looper until an
        // adapter appears, for at most about 500 rounds in 10 s; after that, getChildAt below
        // finds nothing.
        while (list.adapter == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // The check below holds only if row 0 is the notes app.
        list.getChildAt(0).performClick()
        picker.findViewById<TextView>(R.id.btnCancelDialog).performClick()
        assertEquals("com.example.notes", Hawk.get<String>(activity.getString(R.string.preference_app_chooser_key)))

        startRecording(activity)
        assertEquals("com.example.notes", shadowOf(activity).nextStartedActivity.`package`)
        controller.pause().stop().destroy()
        val home = shadowOf(activity).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, home.component!!.className)
        assertTrue(home.getStringExtra(ScreenRecorderActivity.KEY_PATH)!!.endsWith(".mp4"))
    }

    /** Consent, the foreground service, then the projection into MediaRecorder. */
    private fun startRecording(activity: Activity) {
        activity.findViewById<TextView>(R.id.screenRecorderBtnRecord).performClick()
        val consent = shadowOf(activity).nextStartedActivityForResult
        val granted = Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", Binder())
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, granted)
        // Robolectric records started services without running them, so the service is built from
        // the captured intent and given onCreate and onStartCommand with start id 1.
        val service = shadowOf(activity.application).nextStartedService
        Robolectric.buildService(ScreenRecorderService::class.java, service).create().startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()
        // The stop label is the sign that recording began.
        assertEquals(activity.getString(R.string.screen_record_stop), activity.findViewById<TextView>(R.id.screenRecorderBtnRecord).text)
    }
}
