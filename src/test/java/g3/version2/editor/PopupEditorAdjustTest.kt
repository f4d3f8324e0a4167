/*
 * Robolectric tests of brightness in the editor's adjust panel, using flat grey photos. showPanel
 * opens the panel and waits for loading to end, drag sends a down-move-up touch at a given
 * progress, and the helpers read the preview's red, each photo's stored brightness and the red at
 * its bitmap's centre. The tests cover the preview and export after a change, apply-all, undo and
 * redo order, the header and panel resets, and a clamped value that survives apply-all and
 * reopening. Progress 50 is the untouched value: a grey of 128 stays 128 at it.
 */
package g3.version2.editor

import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import g3.version2.saveproject.ManagerData
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.host.EditorHost
import g3.videoeditor.host.EditorHost.export
import g3.videoeditor.host.EditorHost.frameRgb
import g3.videoeditor.host.EditorHost.idleUntil
import g3.videoeditor.host.EditorHost.openEditor
import g3.videoeditor.host.EditorHost.writePhoto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PopupEditorAdjustTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Equal channels make the red channel alone track brightness.
     */
    private fun photo(name: String, grey: Int) = writePhoto(tmp.root, name, Color.rgb(grey, grey, grey), 160, 90)

    /** Opens the panel from the editor's menu and waits for it to load the current photo. */
    private fun showPanel(editor: MainEditorActivity) {
        editor.findViewById<View>(R.id.btnAdjustMainEditor).performClick()
        val loading = editor.findViewById<View>(R.id.layoutLoadingMainEditor)
        idleUntil { loading.visibility == View.GONE }
        // A last idle runs work posted as loading ends.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun seekBar(editor: MainEditorActivity) = editor.findViewById<SeekBar>(R.id.seekBar)

    /** Touches the slider at [progress] (0..100) as a finger would. */
    private fun drag(editor: MainEditorActivity, progress: Int) {
        val seekBar = seekBar(editor)
        // Maps progress to a point on the track: with width 400 and paddings of 20, progress 70
        // lands at 20 + 360 × 0.7 = 272.
        val x = seekBar.paddingLeft + (seekBar.width - seekBar.paddingLeft - seekBar.paddingRight) * progress / 100f
        val now = SystemClock.uptimeMillis()
        // Down, move and up at one point and one time, as a short drag.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
            seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, seekBar.height / 2f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
        // Fails if the pixel maps to a neighbouring progress by rounding.
        assertEquals(progress, seekBar.progress)
    }

    private fun click(editor: MainEditorActivity, id: Int) {
        editor.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Red channel of the preview's centre. */
    private fun preview(editor: MainEditorActivity) = Color.red(EditorHost.preview(editor))

    private fun photos(editor: MainEditorActivity) = editor.customTimelineVideo!!.managerPhotos.controllerPhotos.listItemPhoto

    /**
     * The stored slider value of the photo at index; the !! throws if the photo has no adjust
     * data.
     */
    private fun brightness(editor: MainEditorActivity, index: Int) = photos(editor)[index].itemPhotoData!!.objDataAdjust!!.mCurrentBrightnessFilter

    /**
     * Red of the centre pixel of the photo's bitmapInput, used to compare the results of two
     * photos.
     */
    private fun centre(editor: MainEditorActivity, index: Int) = photos(editor)[index].bitmapInput!!.let { Color.red(it.getPixel(it.width / 2, it.height / 2)) }

    @Test
    fun brightnessShowsInPreviewAppliesToAllAndExports() {
        val editor = openEditor(listOf(photo("a.png", 128), photo("b.png", 128)))
        // Before any change, the grey of 128 shows unchanged.
        assertEquals(128, preview(editor))
        showPanel(editor)
        drag(editor, 70)
        assertTrue(preview(editor) > 200)
        assertEquals(70, brightness(editor, 0))

        click(editor, R.id.btnApplyForAll)
        assertEquals(70, brightness(editor, 1))
        // Equal centres show that the copied value reached photo 1's bitmap as well.
        assertEquals(centre(editor, 0), centre(editor, 1))

        val video = export(editor)
        for (second in listOf(1, 4)) { // one frame of each photo
            val red = frameRgb(video, "$second", "crop=2:2:iw/2:ih/2")[0]
            assertTrue("$red", red > 200)
        }
    }

    @Test
    fun undoAndRedoRestoreTheValues() {
        val editor = openEditor(listOf(photo("a.png", 128)))
        showPanel(editor)
        // Two drags make two undo steps.
        drag(editor, 80)
        drag(editor, 20)
        click(editor, R.id.btnAdjustLayoutUndo)
        assertEquals(80, brightness(editor, 0))
        assertEquals(80, seekBar(editor).progress)
        click(editor, R.id.btnAdjustLayoutUndo)
        // The second undo reaches the value from before both drags, and the preview's untouched
        // grey.
        assertEquals(50, brightness(editor, 0))
        assertEquals(128, preview(editor))
        click(editor, R.id.btnAdjustLayoutRedo)
        assertEquals(80, brightness(editor, 0))
        assertTrue(preview(editor) > 128)
    }

    @Test
    fun resetRestoresThisPhotosValues() {
        val editor = openEditor(listOf(photo("a.png", 128), photo("b.png", 128)))
        showPanel(editor)
        drag(editor, 80)
        click(editor, R.id.btnBackPanel)
        editor.customTimelineVideo!!.getChildAt(1).performClick()
        showPanel(editor)
        drag(editor, 20)
        click(editor, R.id.btnReset) // the header reset: back to the values this photo had at open
        // Only photo 1 goes back; photo 0 keeps its 80.
        assertEquals(50, brightness(editor, 1))
        assertEquals(50, seekBar(editor).progress)
        assertEquals(80, brightness(editor, 0))

        drag(editor, 30)
        click(editor, R.id.btnBackPanel)
        showPanel(editor)
        click(editor, R.id.btnResetAdjustAdjust) // the panel's reset clears the adjustment, and shows that
        // The panel's reset shows its result only after posted work, so the test waits for the
        // slider.
        idleUntil { seekBar(editor).progress == 50 }
        assertEquals(50, brightness(editor, 1))
        assertEquals(128, preview(editor))
    }

    @Test
    fun clampedValueIsKeptByApplyAllAndByReopening() {
        val editor = openEditor(listOf(photo("a.png", 255), photo("b.png", 255)))
        showPanel(editor)
        drag(editor, 0) // brightness clamped at 15: -0.7, not -1 (black)
        val shown = preview(editor)
        // An expected 77 within 1 agrees with 255 × (1 − 0.7) = 76.5.
        assertEquals(77, shown, 1.0)
        click(editor, R.id.btnApplyForAll)
        assertEquals(centre(editor, 0), centre(editor, 1))

        val key = ManagerData(editor).managerListKeyProjectFromCache!!.listKeyProject.single()
        val reopened = openEditor(listOf(), key)
        assertEquals(shown, preview(reopened))
        assertEquals(centre(reopened, 0), centre(reopened, 1))
        // The stored value stays 0, while the preview shows the clamped result.
        assertEquals(0, brightness(reopened, 1))
    }

    /**
     * Lets an Int comparison take a tolerance by going through JUnit's double form.
     */
    private fun assertEquals(expected: Int, actual: Int, delta: Double) = assertEquals(expected.toDouble(), actual.toDouble(), delta)
}
