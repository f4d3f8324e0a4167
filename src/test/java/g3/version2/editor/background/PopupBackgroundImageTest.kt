/*
 * Exercises the editor's background panel under Robolectric with real bitmap drawing. Each test
 * starts from two generated portrait photos, a red one and a blue one, with the panel already
 * open. It then taps a library cell, the none cell or the gallery button and checks a pixel in the
 * preview's side bar and the first photo's saved ItemPhotoData. Some tests also check a reopened
 * project or a frame of the exported video. Loading and downloading finish later than the tap, so
 * checks wait through idleUntil, which alternates real sleeps with idling the paused main looper.
 * Glide is torn down after each test.
 */
package g3.version2.editor.background

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.version2.editor.background.adapter.EditorBackgroundAdapter
import g3.version2.saveproject.ManagerData
import g3.version2.saveproject.itemData.ItemPhotoData
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.activity.MainPickImageActivity
import g3.videoeditor.host.EditorHost
import g3.videoeditor.host.EditorHost.export
import g3.videoeditor.host.EditorHost.frameRgb
import g3.videoeditor.host.TestHost
import g3.videoeditor.myenum.TypeBackground
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Native graphics mode makes Bitmap and Canvas really draw, so getPixel on generated photos and on
 * the preview returns the drawn colours.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PopupBackgroundImageTest {
    @get:Rule
    val tmp = TemporaryFolder()
    /**
     * Reassigned when a test reopens a project, and list, data and preview all read this field, so
     * after reassignment they query the newest activity.
     */
    private lateinit var editor: MainEditorActivity

    /** A PNG: [top] over [bottom] (halves). */
    private fun photo(name: String, top: Int, bottom: Int = top, width: Int = 300, height: Int = 400): String {
        // With the default 300x400 size, rows 0 to 199 get top and rows 200 to 399 get bottom;
        // when bottom is left at its default the whole image is one colour.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // clipRect limits drawColor to the upper half; a separate Canvas is used per half so the
        // second clip does not intersect the first.
        Canvas(bitmap).apply { clipRect(0, 0, width, height / 2); drawColor(top) }
        Canvas(bitmap).apply { clipRect(0, height / 2, width, height); drawColor(bottom) }
        // Files are named within the temporary folder, so calling this twice with the same name
        // overwrites the earlier photo.
        val file = File(tmp.root, name)
        // PNG is lossless and ignores the quality value, so the decoded pixels keep exactly the
        // colours drawn above.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    /** The editor on a red and a blue portrait photo, fitted inside (bars at the sides), with the panel open. */
    @Before
    fun openPanel() {
        // Started before the activity is built, because the panel is opened and its list filled
        // within this same setup.
        TestHost.startContentServer()
        val intent = Intent(RuntimeEnvironment.getApplication(), MainEditorActivity::class.java)
            .putStringArrayListExtra(MainEditorActivity.KEY_LIST_PATH, arrayListOf(photo("red.png", Color.RED), photo("blue.png", Color.BLUE)))
        // setup() takes the activity through create, start and resume, so its views exist for the
        // clicks that follow.
        editor = Robolectric.buildActivity(MainEditorActivity::class.java, intent).setup().get()
        editor.findViewById<View>(R.id.btnBackgroundMainEditor).performClick()
        // findViewHolderForAdapterPosition returns null for a position that is not bound yet;
        // waiting for position 1 lets every test call tapItem(1) at once.
        idleUntil { list().findViewHolderForAdapterPosition(1) != null }
    }

    /** Glide outlives the test's application: a new one for each test. */
    @After
    fun tearDown() = Glide.tearDown()

    /**
     * Looked up on every call rather than stored, so it follows editor after a reopen.
     */
    private fun list() = editor.findViewById<RecyclerView>(R.id.recyclerViewBackground)

    /**
     * Works only for positions currently bound; the !! throws for any other position.
     */
    private fun tapItem(position: Int) = list().findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    /**
     * Index 0 is the red photo and index 1 the blue one, in the order passed through
     * KEY_LIST_PATH.
     */
    private fun data(index: Int = 0): ItemPhotoData =
        editor.customTimelineVideo!!.managerPhotos.controllerPhotos.listItemPhoto[index].itemPhotoData!!

    /** Pixel of the preview at (x, y) as fractions of its size. */
    private fun preview(x: Float = 0.05f, y: Float = 0.5f) = EditorHost.preview(editor, x, y)

    /**
     * Polls for up to 60 s of wall-clock time. Each round sleeps 50 ms so work on other threads
     * can progress, then advances the main looper by 50 ms so the callbacks it posted run.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        // Evaluates the condition once more, so a timeout fails the test instead of letting it go
        // on.
        assertTrue(condition())
    }

    /**
     * Compared by exact equality with preview pixels, so the preview must show this library
     * image's colour unchanged.
     */
    private val pastel1 = Color.rgb(250, 200, 210) // api/background/Pastel/1.png

    @Test
    fun libraryImageFillsTheBarsAppliesToAllAndExports() {
        // Before any choice, the bar at 5 % across and halfway down is black.
        assertEquals(Color.BLACK, preview())
        assertEquals(6, list().adapter!!.itemCount) // "none" + 3 Pastel + 2 Dark
        tapItem(1)
        // The library image arrives asynchronously, so the preview is polled until the bar turns
        // pastel.
        idleUntil { preview() == pastel1 }
        // At 50 % across, the pixel falls inside the red photo, which shows that the background
        // fills only the bars.
        assertEquals(Color.RED, preview(0.5f))
        // The chosen library item's folder is kept on the photo's data; the none and gallery tests
        // check that it is cleared again.
        assertEquals("Pastel", data().itemBackgroundDataEditorBackground!!.folder)

        // Apply for all, then selecting the second photo's child in the timeline: its bar must
        // show the same pastel without waiting.
        editor.findViewById<View>(R.id.btnApplyForAll).performClick()
        editor.customTimelineVideo!!.getChildAt(1).performClick()
        assertEquals(pastel1, preview())

        // the reopened project fetches its library background again, and exports with it
        val key = ManagerData(editor).managerListKeyProjectFromCache!!.listKeyProject[0]
        val reopen = Intent(editor, MainEditorActivity::class.java).putExtra(MainEditorActivity.KEY_PROJECT, key)
        // The new activity replaces editor, so every helper below reads the reopened project.
        editor = Robolectric.buildActivity(MainEditorActivity::class.java, reopen).setup().get()
        editor.customTimelineVideo!!.getChildAt(1).performClick()
        // Polled because the reopened project fetches the library image again before drawing it.
        idleUntil { preview() == pastel1 }

        // bar pixel of the second photo's frame
        val rgb = frameRgb(export(editor), "4", "crop=2:2:20:180").take(3)
        // Each channel may differ from 250, 200, 210 by up to 12; the message prints all three
        // exported values.
        listOf(250, 200, 210).zip(rgb).forEach { (want, got) -> assertEquals("$rgb", want.toDouble(), got.toDouble(), 12.0) }
    }

    @Test
    fun noneCellClearsTheBackground() {
        tapItem(1)
        idleUntil { preview() == pastel1 }
        // Position 0 is the none cell; the result is checked right after the tap, with no wait.
        tapItem(0)
        assertEquals(Color.BLACK, preview())
        assertNull(data().itemBackgroundDataEditorBackground)
        editor.findViewById<View>(R.id.btnApplyForAll).performClick() // no image: black for all
        // With no image chosen, apply for all sets the second photo to TypeBackground.COLOR.
        assertEquals(TypeBackground.COLOR, data(1).typeBackground)
    }

    @Test
    fun failedDownloadHidesTheLoadingAndACachedFileThatDoesNotDecodeIsDownloaded() {
        (list().adapter as EditorBackgroundAdapter).listData[2].link += ".missing"
        tapItem(2)
        // Runs the work the tap posted before the loading overlay is polled.
        shadowOf(Looper.getMainLooper()).idle()
        // After the failure the loading overlay must be hidden again and the background left
        // black.
        idleUntil { editor.findViewById<View>(R.id.layoutLoadingMainEditor).visibility == View.GONE }
        assertEquals(Color.BLACK, preview())

        File(editor.cacheDir, "1.png").writeText("not a png") // Pastel/1.png's name in the cache
        // The invalid cached file must not be accepted: the cell ends with the real pastel colour,
        // as the test's name says it is downloaded again.
        tapItem(1)
        idleUntil { preview() == pastel1 }
    }

    /** Taps the gallery button with the permission granted and returns the picked photo as the picker would. */
    private fun pickFromGallery(path: String) {
        // Granting beforehand makes the tap open the picker straight away;
        // deniedPermissionOpensNoPickerGrantedOpensIt covers the dialog path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        editor.findViewById<View>(R.id.btnBackgroundImagePick).performClick()
        // Takes the recorded start from the shadow, so the later checks see the picker request.
        val request = shadowOf(editor).nextStartedActivityForResult
        assertEquals(MainPickImageActivity::class.java.name, request.intent.component!!.className)
        assertEquals("PICK_A_PHOTO", request.intent.getStringExtra("KEY_PICK_IMAGE"))
        // Delivers RESULT_OK to the editor for the picker request, carrying one path under
        // KEY_GET_IMAGE.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("KEY_GET_IMAGE", arrayListOf(path)))
    }

    @Test
    fun galleryPhotoIsSavedWithoutLibraryData() {
        // A library image is chosen first, so the test can show that a gallery pick clears its
        // library data.
        tapItem(1)
        idleUntil { preview() == pastel1 }
        val green = photo("green.png", Color.GREEN)
        pickFromGallery(green)
        idleUntil { preview() == Color.GREEN }
        assertEquals(green, data().pathBackground)
        assertNull(data().itemBackgroundDataEditorBackground)
    }

    @Test
    fun blurSliderBlursTheBackgroundAndIsSaved() {
        // A 64x36 landscape photo, green over white; bar pixels at 40 % down start out in the
        // green half.
        pickFromGallery(photo("halves.png", Color.GREEN, Color.WHITE, 64, 36))
        idleUntil { preview(y = 0.4f) == Color.GREEN }
        val seekBar = editor.findViewById<SeekBar>(R.id.seekbarBackground)
        // Setting progress from code does not end a drag, so onStopTrackingTouch is called
        // directly, as lifting the finger would.
        seekBar.progress = 25
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
        // Pure green has red 0 and white has red 255, so red above 20 shows that blur mixed in the
        // white half.
        assertTrue(Color.red(preview(y = 0.4f)) > 20) // mixed with the white half
        // and so it shows again in the reopened project
        val key = ManagerData(editor).managerListKeyProjectFromCache!!.listKeyProject[0]
        val reopen = Intent(editor, MainEditorActivity::class.java).putExtra(MainEditorActivity.KEY_PROJECT, key)
        editor = Robolectric.buildActivity(MainEditorActivity::class.java, reopen).setup().get()
        // Checked without waiting: the reopened project must show the blurred bar as soon as setup
        // returns.
        assertTrue(Color.red(preview(y = 0.4f)) > 20)
    }

    /** Answers the permission dialog the last tap opened; returns the permissions it asked for. */
    private fun answerPermission(result: Int): List<String> {
        // Robolectric records the runtime permission request as a started-for-result activity; its
        // extras use the framework's permission keys.
        val dialog = shadowOf(editor).nextStartedActivityForResult.intent
        val names = dialog.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        // The results array has one entry, so it matches only a request for a single permission,
        // as this test expects.
        shadowOf(editor).receiveResult(
            dialog, Activity.RESULT_OK, Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(result))
        )
        return names.toList()
    }

    @Test
    fun deniedPermissionOpensNoPickerGrantedOpensIt() {
        val pick = editor.findViewById<View>(R.id.btnBackgroundImagePick)
        pick.performClick()
        // Only READ_MEDIA_IMAGES is asked for, and a denial starts no picker.
        assertEquals(listOf(Manifest.permission.READ_MEDIA_IMAGES), answerPermission(PackageManager.PERMISSION_DENIED))
        assertNull(shadowOf(editor).nextStartedActivityForResult)

        // A second tap asks again; once granted, the picker is the next started activity.
        pick.performClick()
        answerPermission(PackageManager.PERMISSION_GRANTED)
        assertEquals(MainPickImageActivity::class.java.name, shadowOf(editor).nextStartedActivityForResult.intent.component!!.className)
    }
}
