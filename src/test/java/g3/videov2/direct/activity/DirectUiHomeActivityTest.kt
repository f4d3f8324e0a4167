package g3.videov2.direct.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.orhanobut.hawk.Hawk
import com.zeugmasolutions.localehelper.Locales
import g3.version2.saveproject.ManagerData
import g3.version2.saveproject.itemData.ItemPhotoData
import g3.version2.saveproject.objectData.EditorData
import g3.version2.saveproject.objectData.VideoData
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.InApp
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.activity.MainPickImageActivity
import g3.videoeditor.host.TestHost
import g3.videoeditor.popup.PopupBackMenu
import g3.videoeditor.popup.PopupVip
import g3.videov2.direct.activity.tool.DirectConvertVideoToGifActivity
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.dialog.SettingDialog
import g3.videov2.module.uihome.entities.SettingModel
import g3.videov2.module.uihome.entities.TopAppResponseModel
import g3.videov2.module.uihome.fragment.GalleryGifFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DirectUiHomeActivityTest {
    /**
     * Getters, so each use reads the running test's application and main looper.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val main get() = shadowOf(Looper.getMainLooper())

    @Before
    fun host() {
        TestHost.registerMediaStore()
        // The chosen save folder stays in memory between tests: start each from a folder of this
        // test's storage (the storage root, which the host's public folders are not under).
        ConfigCameraG.setFolderSave(File(Environment.getExternalStorageDirectory(), "DCIM/VideoEditor").path)
        // A later launch: the intro and the rate page were seen before, so the start overlay is only the loader.
        Hawk.init(app).build()
        Hawk.put("folderCacheTutorial", arrayListOf(true, true))
    }

    /** The home screen as the app opens it, past the start overlay's loader. */
    private fun home(intent: Intent? = null): DirectUiHomeActivity {
        // A null intent gives a plain launch.
        val act = Robolectric.buildActivity(DirectUiHomeActivity::class.java, intent).setup().get()
        // 11 s of looper time is what the overlay test shows is needed for the overlay to clear.
        main.idleFor(Duration.ofSeconds(11))
        return act
    }

    /**
     * Idles after the click so that work the click posts has run before the test reads the screen.
     */
    private fun click(view: View) {
        view.performClick()
        main.idle()
    }

    private fun click(act: Activity, id: Int) = click(act.findViewById<View>(id))

    /** Runs the main looper until [done] holds (background work posts back to it). */
    private fun waitFor(done: () -> Boolean) {
        // A 20 s real-time limit; each round sleeps 20 ms for background threads and advances the
        // looper 50 ms for delayed posts.
        val end = System.currentTimeMillis() + 20000
        while (!done()) {
            // Fails with a message instead of looping forever.
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            main.idleFor(Duration.ofMillis(50))
        }
    }

    private fun item(rv: RecyclerView, position: Int): View {
        // Gives the list 100 ms of looper time to bind before the holder is looked up; the !!
        // fails if that position is not bound.
        main.idleFor(Duration.ofMillis(100))
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun saveProjects(vararg names: String): List<String> {
        // Only the photo's path is stored in each project.
        val photo = File(app.filesDir, "p.png").apply { writeBytes(byteArrayOf(1)) }
        val data = ManagerData(app)
        return names.map { name ->
            "key_$name".also {
                data.saveVideoData(it, VideoData(name, 4, editor = EditorData(arrayListOf(ItemPhotoData(photo.path)))))
            }
        }
    }

    private fun ffmpeg(vararg args: String, out: File) {
        out.parentFile!!.mkdirs()
        // inheritIO shows ffmpeg's errors in the test output, and -y overwrites any file already
        // at the path.
        val p = ProcessBuilder(listOf("ffmpeg", "-y", "-loglevel", "error") + args + out.path).inheritIO().start()
        assertEquals(0, p.waitFor())
    }

    /**
     * A one-second 64x48 test pattern at 10 frames per second in yuv420p.
     */
    private fun videoFile(out: File) = ffmpeg("-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=1", "-pix_fmt", "yuv420p", out = out)

    @Test
    fun overlayClears_tabsAndBack() {
        // Built without home() so the overlay can be seen before it clears.
        val act = Robolectric.buildActivity(DirectUiHomeActivity::class.java).setup().get()
        val overlay = act.findViewById<View>(R.id.rootViewTutorial)
        assertEquals(View.VISIBLE, overlay.visibility)
        main.idleFor(Duration.ofSeconds(11))
        assertEquals(View.GONE, overlay.visibility)

        click(act, R.id.btnMyGalleryGif)
        assertEquals("TAB_GALLERY", act.mTabSelect)
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.uiHomeGalleryRootLayout).visibility)
        // Back on a tab returns to the home tab; back on the home tab opens the exit popup.
        act.onBackPressed()
        main.idle()
        assertEquals("TAB_HOME", act.mTabSelect)
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.uiHomeMenuRootLayout).visibility)
        click(act, R.id.uiHomeLayoutTemplate)
        assertEquals("TAB_TEMPLATE", act.mTabSelect)
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.uiHomeLayoutTemplateSelected).visibility)
        act.onBackPressed()
        main.idle()
        assertEquals("TAB_HOME", act.mTabSelect)
        act.onBackPressed()
        main.idle()
        assertTrue(ShadowDialog.getLatestDialog() is PopupBackMenu && ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun introNextWaitsForThePageSwipedTo() {
        Hawk.delete("folderCacheTutorial") // first launch: the intro pages follow the loader
        val act = home()
        click(act, R.id.btnGetStarted)
        val pager = act.findViewById<ViewPager2>(R.id.viewPagerIntro)
        // With smoothScroll false the pager jumps straight to the page.
        pager.setCurrentItem(1, false)
        main.idleFor(Duration.ofMillis(500))
        pager.setCurrentItem(2, false) // swiped on before page 1's second is over
        main.idleFor(Duration.ofMillis(700)) // page 1's second ends here, page 2's not yet
        // Next is tapped while page 2's wait is still running, so the pager must stay on page 2.
        click(act, R.id.imgNextIntro)
        assertEquals(2, pager.currentItem)
    }

    @Test
    fun projectsNewestFirst_tapReopensInEditor() {
        // Twelve projects, P0 to P11, saved in that order.
        val keys = saveProjects(*Array(12) { "P$it" })
        val act = home()
        val rv = act.findViewById<RecyclerView>(R.id.rcViewProjectHome)
        assertEquals(11, rv.adapter!!.itemCount) // 10 newest + "view all"
        // P11, the last one saved, comes first.
        assertEquals("P11", item(rv, 0).findViewById<TextView>(R.id.itemProjectName).text)
        click(item(rv, 0))
        val started = shadowOf(act).nextStartedActivity
        assertEquals(MainEditorActivity::class.java.name, started.component!!.className)
        // The tap opens the editor on that project's key.
        assertEquals(keys.last(), started.getStringExtra(MainEditorActivity.KEY_PROJECT))
    }

    @Test
    fun markedProjectDeletedAfterConfirm() {
        val keys = saveProjects("Old", "New")
        val act = home()
        click(act, R.id.btnViewAllProject)
        val all = act.findViewById<RecyclerView>(R.id.allProjectRecycler)
        item(all, 0).performLongClick() // "New"
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.uiHomeBottomLayoutDelete).visibility)
        main.idleFor(Duration.ofMillis(200))
        val delete = act.findViewById<View>(R.id.uiHomeBottomBtnDelete)
        // A real touch at the button's window position plus 24 px, sent through the decor view so
        // that it goes the way a finger's tap would.
        val xy = IntArray(2).also { delete.getLocationInWindow(it) }
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) // a finger's tap, not performClick
            act.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[0] + 24f, xy[1] + 24f, 0))
        main.idle()
        Thread.sleep(1100) // the dialog ignores a confirmation within a second of the last one (from the screen's start)
        click(ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogDeleteBtnOk))
        // The deletion finishes off the main thread; the home list dropping to one project marks
        // its end.
        waitFor { act.findViewById<RecyclerView>(R.id.rcViewProjectHome).adapter!!.itemCount == 1 }
        assertNull(ManagerData(app).getVideoData(keys[1]))
        // Only Old's key is left in the cached key list.
        assertEquals(listOf(keys[0]), ManagerData(app).managerListKeyProjectFromCache!!.listKeyProject.toList())
    }

    @Test
    fun backLeavesMarkingThenClosesAllProjects() {
        saveProjects("A")
        val act = home()
        click(act, R.id.btnViewAllProject)
        // A long press starts marking.
        item(act.findViewById(R.id.allProjectRecycler), 0).performLongClick()
        val all = act.findViewById<g3.videov2.module.uihome.view.AllProjectView>(R.id.allProjectView)
        // The first back clears the marks and hides the delete bar but keeps the list open; the
        // second back closes the list without the exit popup.
        act.onBackPressed()
        main.idleFor(Duration.ofMillis(200))
        assertTrue(all.mListVideoDelete.isEmpty())
        assertEquals(View.GONE, act.findViewById<View>(R.id.uiHomeBottomLayoutDelete).visibility)
        assertEquals(View.VISIBLE, all.visibility)
        act.onBackPressed()
        main.idle()
        assertEquals(View.GONE, all.visibility)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun galleryListsAppFolders_opensAndDeletes() {
        // One file of each kind is made with ffmpeg's lavfi sources in the app's gallery, music
        // and photo folders.
        val gif = File(ConfigCameraG.fullPathFolderGalleryApp, "a.gif")
        ffmpeg("-f", "lavfi", "-i", "color=red:size=16x16:duration=0.3:rate=5", out = gif)
        videoFile(File(ConfigCameraG.fullPathFolderGalleryApp, "b.mp4"))
        ffmpeg("-f", "lavfi", "-i", "sine=duration=1", out = File(ConfigCameraG.fullPathFolderGalleryAppMusic, "c.mp3"))
        ffmpeg("-f", "lavfi", "-i", "color=blue:size=16x16", "-frames:v", "1", out = File(ConfigCameraG.fullPathFolderGalleryAppPhoto, "d.png"))
        val act = home()
        click(act, R.id.btnMyGalleryGif)
        // Waited for, because the lists are filled off the main thread.
        waitFor { act.findViewById<View>(R.id.uiHomeGalleryLayoutChild).visibility == View.VISIBLE }
        // Each list holds only its own kind of file.
        assertEquals(listOf("a.gif"), act.mListGif.map { it.name })
        assertEquals(listOf("b.mp4"), act.mListVideo.map { it.name })
        assertEquals(listOf("c.mp3"), act.mListMusic.map { it.name })
        assertEquals(listOf("d.png"), act.mListPhoto.map { it.name })

        val rv = act.supportFragmentManager.fragments.filterIsInstance<GalleryGifFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.galleryRecycler)
        // Tapping the GIF starts a viewer intent typed image/gif.
        click(item(rv, 0))
        val viewer = shadowOf(act).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("image/gif", viewer.type)
        item(rv, 0).performLongClick()
        // A long press marks the file, and the bottom delete removes it from disk with no
        // confirmation step.
        click(act, R.id.uiHomeBottomBtnDelete)
        assertFalse(gif.exists())
    }

    @Test
    fun saveFolderRowPersists() {
        val act = home()
        click(act, R.id.uiHomeImgMenu)
        val setting = ShadowDialog.getLatestDialog() as SettingDialog
        click(setting.findViewById<View>(R.id.uiSettingLayoutSaveLocation))
        // The chooser's rows are read by position: the content view's first child holds them, and
        // row 1 is both read and tapped.
        val rows = (ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup)
        val path = (rows.getChildAt(1) as TextView).text.toString()
        click(rows.getChildAt(1))
        // The chosen path is stored in the Hawk setting, shown in the setting row and used as the
        // start of the gallery video path.
        assertEquals(path, Hawk.get<SettingModel>("HAWK_SETTING").mPathSave)
        assertEquals(path, setting.findViewById<TextView>(R.id.uiSettingTvSaveFolder).text.toString())
        assertTrue(act.mPathGalleryVideo.startsWith(path))
    }

    @Test
    fun languageQualityAndNumberOfImagesRows() {
        val act = home()
        click(act, R.id.uiHomeImgMenu)
        val setting = ShadowDialog.getLatestDialog()
        // Opens a setting row, then taps the choice at that index in the chooser that opens.
        val pick = { row: Int, choice: Int ->
            click(setting.findViewById<View>(row))
            click((ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(choice))
        }
        pick(R.id.uiSettingLayoutQualityEffect, 2) // High
        pick(R.id.uiSetingLayoutNumberOfImage, 0) // 10
        pick(R.id.uiSettingLayoutLanguage, 0) // Vietnamese
        main.idle()
        // Choosing Vietnamese changes the process's default locale.
        assertEquals(Locales.Vietnamese, Locale.getDefault())
        // A new home screen must read the stored choices back.
        click(home(), R.id.uiHomeImgMenu)
        val again = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.setting_quality_high), again.findViewById<TextView>(R.id.uiSettingTvEffectSelect).text)
        assertEquals("10", again.findViewById<TextView>(R.id.uiSettingTvNumberOfImage).text)
        // The image picker takes its maximum from the same setting.
        assertEquals(10, Robolectric.buildActivity(MainPickImageActivity::class.java).setup().get().mMaxImage)
    }

    @Test
    fun vipPopupShowsPricesUnpaid() {
        val act = home()
        // No purchase has been made in the test, so the user is not VIP and the ad layout shows.
        assertFalse(InApp.isVip())
        assertEquals(View.VISIBLE, act.mUiHomeLayoutAds.visibility)
        click(act, R.id.uiHomeImgVip)
        val vip = ShadowDialog.getLatestDialog()
        assertTrue(vip is PopupVip && vip.isShowing)
        assertTrue(vip.findViewById<TextView>(g3.videoeditor.R.id.txtPrice).text.contains("$19.99"))
    }

    @Test
    fun rateOpensStorePage() {
        val act = home()
        click(act, R.id.uiHomeImBgRateApp)
        // The go-out popup's OK button opens this package's store page.
        click(ShadowDialog.getLatestDialog().findViewById<View>(g3.videoeditor.R.id.popupGoOutBtnOk))
        assertEquals("market://details?id=${act.packageName}", shadowOf(act).nextStartedActivity.dataString)
    }

    @Test
    fun topAppsFromContentServer_installedLeftOut() {
        // The home screen fetches its top apps from this local server.
        TestHost.startContentServer()
        // One of the served apps is marked as installed, so it must be left out of the list.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.musicplayer" })
        val act = home()
        val rv = act.findViewById<RecyclerView>(R.id.uiHomeRvTopApp)
        waitFor { rv.adapter != null }
        // Both served apps are cached but only one is shown, so the installed app is filtered out
        // when the list is shown, not when it is stored.
        assertEquals(1, rv.adapter!!.itemCount)
        assertEquals(2, Hawk.get<TopAppResponseModel>("HAWK_TOP_APP_DATA").listApp.size)
        click(item(rv, 0))
        // Tapping the remaining app opens its store page.
        assertEquals("market://details?id=com.example.photocollage", shadowOf(act).nextStartedActivity.dataString)
    }

    @Test
    fun cameraRecordingGoesToVideoToGif() {
        val act = home()
        click(act, R.id.btnCameraToGif)
        val capture = shadowOf(act).nextStartedActivity
        // The camera button starts a video capture into a new MediaStore video entry.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.action)
        val uri = capture.getParcelableExtra<android.net.Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertTrue(uri.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()))
        // the host's camera app records into the entry
        val path = app.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!
            .use { it.moveToFirst(); it.getString(0) }
        // Writes a real video where the capture entry points, as a camera app would.
        videoFile(File(path))
        // Returns OK to the capture request, after which home must forward the entry's file path
        // to the video-to-GIF tool.
        shadowOf(act).receiveResult(capture, Activity.RESULT_OK, Intent())
        main.idle()
        val tool = shadowOf(act).nextStartedActivity
        assertEquals(DirectConvertVideoToGifActivity::class.java.name, tool.component!!.className)
        assertEquals(path, tool.getStringExtra("INTENT_VIDEO_PATH"))
    }
}
