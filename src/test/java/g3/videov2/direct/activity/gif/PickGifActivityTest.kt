/*
 * Exercises PickGifActivity's modes under Robolectric against a storage tree rebuilt before each
 * test. The tree holds three real GIFs in FolderA and FolderB, plus a PNG in FolderB that must not
 * be listed. startPickGif builds the picker for a mode and waits until the GIF list holds the
 * expected count. A tap on a GIF then starts the next screen, whose intent the tests read from the
 * shadow and either check directly or build into DirectSaveGifToImageActivity through
 * chooseAndSave. In the edit mode, the saved frames return to the picker through receiveResult,
 * which must then start MainEditorActivity.
 */
package g3.videov2.direct.activity.gif

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Environment
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import g3.gifphoto.modulelistphotovideogif.R
import g3.gifphoto.view.apputils.UIHomeConstantUtil
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.host.TestHost
import g3.videov2.direct.activity.gif.GifTestSupport.makeGif
import g3.videov2.direct.activity.gif.GifTestSupport.tap
import g3.videov2.direct.activity.gif.GifTestSupport.waitFor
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

@RunWith(RobolectricTestRunner::class)
class PickGifActivityTest {
    private val storage = Environment.getExternalStorageDirectory()

    @Before
    fun setUp() {
        TestHost.registerMediaStore()
        // Only READ_MEDIA_IMAGES is granted, so listing GIFs has to work with that permission
        // alone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        makeGif(File(storage, "FolderA/a1.gif"))
        makeGif(File(storage, "FolderA/a2.gif"))
        makeGif(File(storage, "FolderB/b1.gif"))
        // A single-frame 32x32 PNG beside b1.gif; the expected count of 3 shows it is left out of
        // the list.
        GifTestSupport.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=red:size=32x32", "-frames:v", "1", "-y", File(storage, "FolderB/photo.png").path)
    }

    /**
     * count defaults to the three GIFs from setUp; a test that adds a fourth file passes 4.
     */
    private fun startPickGif(mode: Int, count: Int = 3): PickGifActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PickGifActivity::class.java).putExtra("CONSTANT_VALUE_GIF", mode)
        val activity = Robolectric.buildActivity(PickGifActivity::class.java, intent).setup().get()
        val gifs = activity.findViewById<RecyclerView>(R.id.g3FragmentGifRcvListGif)
        // The adapter can still be null on the first check, so a missing adapter counts as 0
        // items.
        waitFor("the GIF list") { (gifs.adapter?.itemCount ?: 0) == count }
        return activity
    }

    /** GIFs (not other images) listed, by folder; a reload lists each folder once; mode 3 opens GIF → video. */
    @Test
    fun listsGifsByFolder() {
        val activity = startPickGif(3)
        val folders = activity.findViewById<RecyclerView>(R.id.g3BgAllFolderRcvAllFolderGif)
        assertEquals(3, folders.adapter!!.itemCount) // "All GIFs", FolderA, FolderB
        makeGif(File(storage, "FolderC/c1.gif"))
        activity.requestPermission() // granted again: the media are loaded again
        val gifs = activity.findViewById<RecyclerView>(R.id.g3FragmentGifRcvListGif)
        // After the reload, c1.gif makes four GIFs, and FolderC makes four folder rows, which
        // shows the earlier folders weren't added a second time.
        waitFor("the reload") { gifs.adapter!!.itemCount == 4 }
        assertEquals(4, folders.adapter!!.itemCount)

        // Opens the folder list and lays it out so its rows have holders; FolderB's position is
        // found by its shown name rather than assumed.
        activity.findViewById<android.view.View>(R.id.g3FragmentGifLayoutFolder).performClick()
        GifTestSupport.layout(folders)
        val folderB = (0 until 4).first {
            folders.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.g3ItemFolderTvName).text == "FolderB"
        }
        tap(folders, folderB)
        // Tapping a folder narrows the GIF list to that folder's single GIF and shows the folder's
        // name as the title.
        assertEquals(1, gifs.adapter!!.itemCount)
        assertEquals("FolderB", activity.findViewById<TextView>(R.id.g3FragmentVideoTvName).text.toString())

        tap(gifs, 0)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DirectSaveGifToVideoActivity::class.java.name, next.component!!.className)
        // In mode 3 the tap makes a plain start, not one for result, carrying the tapped file's
        // full path.
        assertEquals(File(storage, "FolderB/b1.gif").path, next.getStringExtra("PATH_GIF_TO_VIDEO"))
    }

    /** Splits the first GIF; the frames screen opens with the mode's request. */
    private fun splitFirstGif(activity: PickGifActivity): Intent {
        tap(activity.findViewById(R.id.g3FragmentGifRcvListGif), 0)
        // The frames screen can start some time after the tap, so the test polls with peek, which
        // leaves the intent in place for nextStartedActivity to take.
        waitFor("the frames screen") { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    /** Chooses frames 1 and 3 and saves: the screen's result lists the saved frames. */
    private fun chooseAndSave(intent: Intent): ArrayList<String> {
        val screen = Robolectric.buildActivity(DirectSaveGifToImageActivity::class.java, intent).setup().get()
        val frames = screen.findViewById<RecyclerView>(R.id.g3GifToPhotoRcvFrame)
        // One row for each of the GIF's 25 frames.
        assertEquals(25, frames.adapter!!.itemCount)
        // Positions 0 and 2 are frames 1 and 3.
        tap(frames, 0)
        tap(frames, 2)
        screen.findViewById<TextView>(R.id.g3GifToPhotoTvSave).performClick()
        waitFor("the save") { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        return shadowOf(screen).resultIntent.getStringArrayListExtra("INTENT_EDIT_IMAGE_VALUE")!!
    }

    /** GIF → images: chosen frames saved as images in the photo folder. */
    @Test
    fun savesChosenFramesToPhotoFolder() {
        val photos = File(storage, "Pictures/GifMaker")
        UIHomeConstantUtil.setPathPhoto(photos.path)
        val intent = splitFirstGif(startPickGif(4))
        // In mode 4 the picker passes 4 on to the frames screen as CONSTANT_IMAGE_MANAGER.
        assertEquals(4, intent.getIntExtra("CONSTANT_IMAGE_MANAGER", 0))
        val saved = chooseAndSave(intent)
        assertEquals(2, saved.size)
        // The photo folder holds exactly the two saved files, so frames that weren't chosen were
        // not written there.
        assertEquals(2, photos.listFiles()!!.size)
        for (path in saved) {
            assertEquals(photos, File(path).parentFile)
            // Each saved image keeps the GIF's 64-pixel width.
            assertEquals(64, BitmapFactory.decodeFile(path).width)
        }
    }

    /** Edit GIF: chosen frames open in the editor and outlive the next split. */
    @Test
    fun handsChosenFramesToEditor() {
        val activity = startPickGif(5)
        // Running the block on the shadow makes peekNextStartedActivityForResult and
        // nextStartedActivityForResult calls on it.
        val forResult = shadowOf(activity).run {
            tap(activity.findViewById(R.id.g3FragmentGifRcvListGif), 0)
            waitFor("the frames screen") { peekNextStartedActivityForResult() != null }
            nextStartedActivityForResult
        }
        // In mode 5 the frames screen is started for result with request code 100 and passes 8 as
        // CONSTANT_IMAGE_MANAGER.
        assertEquals(100, forResult.requestCode)
        assertEquals(8, forResult.intent.getIntExtra("CONSTANT_IMAGE_MANAGER", 0))
        val frames = chooseAndSave(forResult.intent)
        // Drops the starts recorded so far, so the next started activity read after the result is
        // the one the result caused.
        shadowOf(activity).clearNextStartedActivities()
        shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("INTENT_EDIT_IMAGE_VALUE", frames))
        val editor = shadowOf(activity).nextStartedActivity
        assertEquals(MainEditorActivity::class.java.name, editor.component!!.className)
        val extras = editor.extras!!
        // The test doesn't fix which key the editor receives the list under; any extra equal to
        // the list passes.
        assertTrue(extras.keySet().any { extras.get(it) == frames })

        splitFirstGif(activity) // the split folder is emptied and filled again
        // Passes only if the frames handed to the editor still exist as files after the second
        // split has emptied and refilled its folder.
        assertTrue(frames.all { File(it).isFile })
    }

    /** A GIF ffmpeg cannot split: the error is shown and no frames screen opens. */
    @Test
    fun unreadableGifShowsError() {
        // A text file with a .gif name in FolderA makes four list entries, and it is later found
        // by its shown name.
        File(storage, "FolderA/0broken.gif").writeText("not a gif")
        val activity = startPickGif(4, 4)
        val gifs = activity.findViewById<RecyclerView>(R.id.g3FragmentGifRcvListGif)
        GifTestSupport.layout(gifs)
        val broken = (0 until 4).first {
            gifs.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.g3ItemGifTvName).text == "0broken.gif"
        }
        tap(gifs, broken)
        val error = activity.getString(R.string.g3_gif_module_listphotovideogif_error_cut_or_split)
        // The failed split is reported through a toast, which the test polls for because it can
        // appear some time after the tap.
        waitFor("the error") { ShadowToast.getTextOfLatestToast() == error }
        // Once the error shows, no activity may have been started.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
