/*
 * Drives the video picker and the home screen under Robolectric with real video files from
 * ToolTestSupport.makeVideo, and checks which path each screen hands on. Each test builds an
 * activity and clicks a view. It then reads the intent the shadow recorded as started, and either
 * builds the next activity from that intent or feeds a result back with receiveResult. The chain
 * of screens is replayed by hand, in the order the app would run it. Setup registers a MediaStore
 * through TestHost, grants the storage permissions and sets the save folder before any activity is
 * built.
 */
package g3.videov2.direct.activity

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videoeditor.activity.DirectSaveDoneActivity
import g3.videoeditor.host.TestHost
import g3.videov2.direct.activity.tool.DirectRotateVideoActivity
import g3.videov2.direct.activity.tool.ToolTestSupport.makeVideo
import g3.videov2.direct.activity.tool.ToolTestSupport.probe
import g3.videov2.direct.activity.tool.ToolTestSupport.waitFor
import g3.videov2.module.permissionutils.utils.PermissionConstants
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The video picker's camera capture, and a video's way from home through the picker and a tool to the done screen. */
@RunWith(RobolectricTestRunner::class)
class PickVideoCameraToolTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun host() {
        TestHost.registerMediaStore()
        // Grants every permission in the app's storage list, so the shadow application reports
        // them as held whenever a screen checks.
        shadowOf(app).grantPermissions(*PermissionConstants.listPermissionsStorage)
        // Points the save folder at DCIM/VideoEditor under external storage, where the tool writes
        // its output in the last test.
        ConfigCameraG.setFolderSave(File(Environment.getExternalStorageDirectory(), "DCIM/VideoEditor").path)
    }

    /**
     * Asserts that the intent targets cls before building it, so a wrong next screen fails at the
     * step that chose it; setup() runs create, start, resume and visible.
     */
    private fun <T : Activity> build(cls: Class<T>, intent: Intent): T {
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * A RecyclerView creates no view holders until it is measured and laid out. This runs pending
     * main-looper work and then gives the list an exact 720x1280 size, so
     * findViewHolderForAdapterPosition can return rows.
     */
    private fun videoList(picker: Activity) = picker.findViewById<RecyclerView>(R.id.uiVideoSelectRcvListVideo).apply {
        shadowOf(Looper.getMainLooper()).idle()
        measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        layout(0, 0, 720, 1280)
    }

    @Test
    fun cameraRecordingIsPickedFromItsMediaStoreEntry() {
        // One older video in Movies gives the list exactly one row, so waiting for a count of 1
        // shows that loading has finished before the camera is used.
        makeVideo("old.mp4", into = File(Environment.getExternalStorageDirectory(), "Movies"))
        // KEY_SELECT_TO_VIDEO goes in as 1, and the result comes back under the same key as a list
        // of paths.
        val intent = Intent(app, DirectPickVideoActivity::class.java).putExtra("KEY_SELECT_TO_VIDEO", 1)
        val picker = build(DirectPickVideoActivity::class.java, intent)
        waitFor { videoList(picker).adapter!!.itemCount == 1 }
        picker.findViewById<View>(R.id.uiVideoSelectImgCamera).performClick()
        // The click must start an activity for result with the video-capture action; no camera app
        // runs, so the test plays its part below.
        val capture = shadowOf(picker).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.action)
        // the camera app records into a new MediaStore video entry and returns its uri
        val uri = app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            ContentValues().apply { put(MediaStore.MediaColumns.DISPLAY_NAME, "VID_1.mp4") })!!
        // Reads the DATA column of the new row to learn the file path the MediaStore assigned,
        // then writes a real video at that path.
        val path = app.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!.use { it.moveToFirst(); it.getString(0) }
        makeVideo(File(path).name, into = File(path).parentFile!!)
        // The result carries only the content uri, so the picker has to resolve it to a file path
        // itself.
        shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_OK, Intent().setData(uri))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // Expects the file path of the MediaStore row, not the uri the camera returned.
        assertEquals(listOf(path), shadowOf(picker).resultIntent.getStringArrayListExtra("KEY_SELECT_TO_VIDEO"))
    }

    @Test
    fun recordingReturnedBeforeTheListHasLoadedIsPicked() {
        // the picker was re-created while the camera ran: its result comes before the device's videos are listed
        val video = makeVideo("VID_2.mp4", into = File(Environment.getExternalStorageDirectory(), "DCIM/Camera"))
        val intent = Intent(app, DirectPickVideoActivity::class.java).putExtra("KEY_SELECT_TO_VIDEO", 1)
        // Stops after start, without resume or idling the looper, so the result below arrives
        // before the device's videos have been listed.
        val picker = Robolectric.buildActivity(DirectPickVideoActivity::class.java, intent).create().start().get()
        // onActivityResult is protected, so reflection calls it directly with request code 3002
        // and a file uri, unlike the content uri of the first test.
        Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
            .apply { isAccessible = true }.invoke(picker, 3002, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(video))))
        // No looper idle comes before this check, so the picker must set its result within the
        // onActivityResult call itself.
        assertEquals(listOf(video), shadowOf(picker).resultIntent.getStringArrayListExtra("KEY_SELECT_TO_VIDEO"))
    }

    @Test
    fun homeRotateToolGoesThroughThePickerToTheDoneScreen() {
        val video = makeVideo("trip.mp4", into = File(Environment.getExternalStorageDirectory(), "Movies"))
        val home = Robolectric.buildActivity(DirectUiHomeActivity::class.java).setup().get()
        // Advances the main looper through 11 seconds of virtual time, so delayed work on the home
        // screen has run before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        home.findViewById<View>(R.id.uiHomeLayoutRotateVideo).performClick()

        // The rotate tile starts the picker for result; build checks that the intent really
        // targets DirectPickVideoActivity.
        val pick = shadowOf(home).nextStartedActivityForResult
        val picker = build(DirectPickVideoActivity::class.java, pick.intent)
        var holder: RecyclerView.ViewHolder? = null
        // Polls until row 0 has a view holder and keeps that holder for the click.
        waitFor { videoList(picker).findViewHolderForAdapterPosition(0).also { holder = it } != null }
        holder!!.itemView.performClick()
        // Hands the picker's result code and intent back to home as if the picker had finished,
        // which must make home start the tool for result.
        shadowOf(home).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()

        val run = shadowOf(home).nextStartedActivityForResult
        // The tool's intent carries the picked path under INTENT_VIDEO_PATH.
        assertEquals(video, run.intent.getStringExtra("INTENT_VIDEO_PATH"))
        val tool = build(DirectRotateVideoActivity::class.java, run.intent)
        tool.findViewById<View>(R.id.toolsVideoBtnSave).performClick()
        // Saving ends with the tool finishing itself, so the test polls for that state rather than
        // reading a result straight after the click.
        waitFor { tool.isFinishing }
        shadowOf(home).clearNextStartedActivities() // the picker's and the tool's starts
        shadowOf(home).receiveResult(run.intent, shadowOf(tool).resultCode, shadowOf(tool).resultIntent)

        // Home answers the tool's result with a plain start of the done screen, whose path
        // TextView names the written file.
        val done = build(DirectSaveDoneActivity::class.java, shadowOf(home).nextStartedActivity)
        val out = done.findViewById<TextView>(R.id.saveDoneTvPath).text.toString()
        assertEquals(240 to 320, probe(out).let { it.width to it.height }) // the 320x240 video turned by 90°
    }
}
