package g3.videov2.direct.activity

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import g3.videoeditor.R
import g3.videoeditor.host.TestHost
import g3.videov2.direct.activity.tool.ToolTestSupport.makeVideo
import g3.videov2.direct.activity.tool.ToolTestSupport.waitFor
import g3.videov2.module.permissionutils.utils.PermissionConstants
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The video picker over the MediaStore stand-in: folders, videos, a pick returned to the caller. */
@RunWith(RobolectricTestRunner::class)
class DirectPickVideoActivityTest {
    /**
     * Path of the video in Trips, which the first test expects back as the pick.
     */
    private lateinit var first: String

    @Before
    fun videosOnTheDevice() {
        TestHost.registerMediaStore()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionConstants.listPermissionsStorage)
        val movies = File(Environment.getExternalStorageDirectory(), "Movies")
        // Two videos in two folders under Movies: Trips with audio and Pets without.
        first = makeVideo("one.mp4", into = File(movies, "Trips"))
        makeVideo("two.mp4", audio = false, into = File(movies, "Pets"))
    }

    /**
     * mode is sent as KEY_SELECT_TO_VIDEO; the tests use 1 for a single pick that returns on tap
     * and 2 for the join mode that needs two videos and Next. The call returns only once the video
     * list shows the expected number of videos, so loading has finished.
     */
    private fun startPicker(mode: Int, videos: Int = 2): DirectPickVideoActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), DirectPickVideoActivity::class.java).putExtra("KEY_SELECT_TO_VIDEO", mode)
        val picker = Robolectric.buildActivity(DirectPickVideoActivity::class.java, intent).setup().get()
        waitFor { count(picker, R.id.uiVideoSelectRcvListVideo) == videos }
        return picker
    }

    /**
     * Idles the main looper so that posted adapter updates are applied, then measures and lays out
     * the list at 720x1280 so that findViewHolderForAdapterPosition can find bound holders.
     */
    private fun list(picker: Activity, id: Int): RecyclerView {
        shadowOf(Looper.getMainLooper()).idle()
        return picker.findViewById<RecyclerView>(id).apply {
            measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
            layout(0, 0, 720, 1280)
        }
    }

    private fun count(picker: Activity, id: Int) = list(picker, id).adapter!!.itemCount

    /**
     * Retries until the holder exists, since binding can follow an asynchronous load.
     */
    private fun item(picker: Activity, id: Int, position: Int): View {
        var holder: RecyclerView.ViewHolder? = null
        waitFor { list(picker, id).findViewHolderForAdapterPosition(position).also { holder = it } != null }
        return holder!!.itemView
    }

    /**
     * The paths the picker put in its result intent under KEY_SELECT_TO_VIDEO.
     */
    private fun picked(picker: Activity) = shadowOf(picker).resultIntent.getStringArrayListExtra("KEY_SELECT_TO_VIDEO")

    @Test
    fun listsTheDeviceVideosByFolderAndReturnsTheTappedOne() {
        val picker = startPicker(1)
        // Three rows for two video folders; the test finds Trips by its name rather than by its
        // position.
        assertEquals(3, count(picker, R.id.uiVideoSelectRcvListFolderVertical))
        val trips = (0..2).first {
            item(picker, R.id.uiVideoSelectRcvListFolderVertical, it).findViewById<TextView>(R.id.selectVideoItemFolderTvName).text == "Trips"
        }
        item(picker, R.id.uiVideoSelectRcvListFolderVertical, trips).performClick()
        // Tapping a folder narrows the video list to that folder's one video.
        assertEquals(1, count(picker, R.id.uiVideoSelectRcvListVideo))
        item(picker, R.id.uiVideoSelectRcvListVideo, 0).performClick()
        // In mode 1 a single tap finishes the picker with RESULT_OK and the tapped path.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(listOf(first), picked(picker))
    }

    @Test
    fun sameNamedFoldersAreListedApartAndTheHeaderNamesThePickedOne() {
        // A second folder also named Trips, under DCIM, so the folder name alone cannot tell the
        // two apart.
        makeVideo("three.mp4", into = File(Environment.getExternalStorageDirectory(), "DCIM/Trips"))
        val picker = startPicker(1, 3)
        assertEquals(4, count(picker, R.id.uiVideoSelectRcvListFolderVertical))
        val trips = (0..3).filter {
            item(picker, R.id.uiVideoSelectRcvListFolderVertical, it).findViewById<TextView>(R.id.selectVideoItemFolderTvName).text == "Trips"
        }
        assertEquals(2, trips.size)
        // trips[1] is the later of the two rows; the header must still read Trips while the list
        // shows only that folder's video.
        item(picker, R.id.uiVideoSelectRcvListFolderVertical, trips[1]).performClick()
        assertEquals(1, count(picker, R.id.uiVideoSelectRcvListVideo))
        assertEquals("Trips", picker.findViewById<TextView>(R.id.uiVideoSelectTvNameFolderSelect).text.toString())
    }

    @Test
    fun listsAVideoTheAppSavedInItsDcimFolder() {
        // A video in the app's own save folder under public DCIM; the picker must list it
        // alongside the others, which makes three.
        val saved = makeVideo("Video_1.mp4", into = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "VideoEditor/Video"))
        val picker = startPicker(2, 3)
        (0..2).forEach { item(picker, R.id.uiVideoSelectRcvListVideo, it).performClick() }
        // All three videos are selected in join mode before Next, so the saved file's path must be
        // among the picks.
        picker.findViewById<View>(R.id.g3FragmentVideoIvNext).performClick()
        assertTrue(saved in picked(picker)!!)
    }

    @Test
    fun joinModeNeedsTwoVideosBeforeNext() {
        val picker = startPicker(2)
        item(picker, R.id.uiVideoSelectRcvListVideo, 0).performClick()
        // With only one video selected, Next shows the pick-more toast instead of finishing.
        picker.findViewById<View>(R.id.g3FragmentVideoIvNext).performClick()
        assertEquals(picker.getString(R.string.pick_more_video), ShadowToast.getTextOfLatestToast())
        item(picker, R.id.uiVideoSelectRcvListVideo, 1).performClick()
        picker.findViewById<View>(R.id.g3FragmentVideoIvNext).performClick()
        // toSet checks that the two picks are different paths.
        assertEquals(2, picked(picker)!!.toSet().size)
    }

    @Test
    fun reloadChangesTheShownListOnlyWithItsNotice() {
        val picker = startPicker(1)
        // Made after the first load has finished, so only a reload can show it.
        makeVideo("three.mp4", into = File(Environment.getExternalStorageDirectory(), "Movies/Pets"))
        val io = ArrayList<Runnable>() // the loader's background work, run here step by step
        // Each task for the IO scheduler is queued in io instead of run, so the test decides when
        // the loader's background step runs.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from { io += it } }
        try {
            // onActivityResult is protected on Activity, so it is called by reflection; request
            // code 3001 with RESULT_CANCELED is what makes the picker reload in these tests.
            Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
                .apply { isAccessible = true }.invoke(picker, 3001, Activity.RESULT_CANCELED, null)
            waitFor { io.isNotEmpty() }
            // Runs only the first queued task, the loader's background step.
            io.removeAt(0).run()
            // Read without idling: after the background step alone, the adapter still shows the
            // first load's two videos.
            assertEquals(2, picker.findViewById<RecyclerView>(R.id.uiVideoSelectRcvListVideo).adapter!!.itemCount)
            // count idles the main looper, which applies the reload's result and brings in the
            // third video.
            assertEquals(3, count(picker, R.id.uiVideoSelectRcvListVideo)) // once the main thread has run
        } finally {
            // Restores the default IO scheduler so later tests are not affected.
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun reloadingKeepsOneEntryPerFolder() {
        val picker = startPicker(1)
        Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
            .apply { isAccessible = true }.invoke(picker, 3001, Activity.RESULT_CANCELED, null)
        // The loading layout going away marks the end of the reload.
        waitFor { picker.findViewById<View>(R.id.pickVideoLayoutLoading).visibility == View.GONE }
        // Still three folder rows after the reload, so no folder was added a second time.
        assertEquals(3, count(picker, R.id.uiVideoSelectRcvListFolderVertical))
    }

}
