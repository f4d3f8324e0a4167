/*
 * Robolectric tests with native graphics, so bitmaps hold real pixels. Tests write solid-colour
 * photos into tmp with writePhoto, open MainEditorActivity with openEditor, press buttons through
 * click, which idles the main looper afterwards, and read the preview's colour with preview at
 * points given as fractions. Some tests reopen the cached project by its key from ManagerData; the
 * mask test also exports a video and reads one frame's pixels with frameRgb.
 */
package g3.version2.editor

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import g3.version2.editor.customview.mask.MaskAdapter
import g3.version2.saveproject.ManagerData
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.host.EditorHost.export
import g3.videoeditor.host.EditorHost.frameRgb
import g3.videoeditor.host.EditorHost.openEditor
import g3.videoeditor.host.EditorHost.preview
import g3.videoeditor.host.EditorHost.writePhoto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The fit, draw, filter and mask panels, opened from the editor's menu on photos made here. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PanelsTest {
    /**
     * A fresh directory for each test, deleted afterwards, holds the photos.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    private fun open(vararg path: String, key: String = "") = openEditor(path.toList(), key)

    private fun click(editor: MainEditorActivity, id: Int) {
        editor.findViewById<View>(id).performClick()
        // Idling runs posted work, so the click's effects are in place before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens a list panel from the menu and returns the list's row at position. */
    private fun row(editor: MainEditorActivity, idMenu: Int, position: Int): View {
        click(editor, idMenu)
        val list = editor.findViewById<RecyclerView>(R.id.recyclerViewEditor)
        // Only bound rows have holders; a position off screen makes the !! throw.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun fitPanelCropsFillingTheBarsAndInsideLeavesThemBlack() {
        // The 300×400 photo is narrower than the preview, so 5% from the left shows red under crop
        // and a black bar under inside.
        val editor = open(writePhoto(tmp.root, "red.png", Color.RED, 300, 400))
        click(editor, R.id.btnFitMainEditor)
        click(editor, R.id.btnEditorEditCenterCrop)
        assertEquals(Color.RED, preview(editor, 0.05f, 0.5f))
        click(editor, R.id.btnEditorEditCenterInside)
        assertEquals(Color.BLACK, preview(editor, 0.05f, 0.5f))
        assertEquals(Color.RED, preview(editor, 0.5f, 0.5f))
    }

    @Test
    fun fitApplyForAllGivesEveryPhotoTheCurrentMode() {
        val editor = open(writePhoto(tmp.root, "red.png", Color.RED, 300, 400), writePhoto(tmp.root, "blue.png", Color.BLUE, 300, 400))
        click(editor, R.id.btnFitMainEditor)
        click(editor, R.id.btnEditorEditCenterCrop)
        // Apply-all spreads the current mode, center crop here, and confirms with a toast.
        click(editor, R.id.btnApplyForAll)
        assertEquals(editor.getString(R.string.editor_applied_for_all), ShadowToast.getTextOfLatestToast())
        // Selecting the second photo in the timeline shows whether it took the crop.
        editor.customTimelineVideo!!.getChildAt(1).performClick()
        assertEquals(Color.BLUE, preview(editor, 0.05f, 0.5f))
        // single() fails unless exactly one project is cached.
        val key = ManagerData(editor).managerListKeyProjectFromCache!!.listKeyProject.single()
        // Both flags are checked, so the two modes stay exclusive in the stored data.
        assertTrue(ManagerData(editor).getVideoData(key)!!.editor.listItemPhotoData.all { it.isCenterCrop && !it.isCenterInside })
    }

    @Test
    fun fitPanelMarksThePhotosFitOnItsFirstOpening() {
        val editor = open(writePhoto(tmp.root, "red.png", Color.RED))
        click(editor, R.id.btnFitMainEditor)
        // Reads the text colour of the txt label inside a mode button.
        fun textColor(id: Int) = editor.findViewById<View>(id).findViewById<TextView>(R.id.txt).currentTextColor
        assertEquals(Color.WHITE, textColor(R.id.btnEditorEditCenterInside)) // a new photo fits inside
        // The text colour of the unselected mode.
        assertEquals(Color.parseColor("#AAAABD"), textColor(R.id.btnEditorEditCenterCrop))
    }

    @Test
    fun applyForAllShowsOnlyOnPanelsThatHaveIt() {
        val editor = open(writePhoto(tmp.root, "red.png", Color.RED))
        val panels = editor.findViewById<ViewGroup>(R.id.layoutParentPanel)
        fun applyForAllShown(idMenu: Int): Boolean {
            click(editor, idMenu)
            // The newest panel is the last child; isShown needs it and every ancestor to be
            // visible.
            return panels.getChildAt(panels.childCount - 1).findViewById<View>(R.id.btnApplyForAll).isShown
        }
        assertFalse(applyForAllShown(R.id.btnTransitionMainEditor))
        assertFalse(applyForAllShown(R.id.btnDrawMainEditor))
        assertTrue(applyForAllShown(R.id.btnFitMainEditor))
    }

    @Test
    fun drawPanelShowsItsSeekBarAndLeavesThePhoto() {
        val editor = open(writePhoto(tmp.root, "red.png", Color.RED, 320, 180))
        click(editor, R.id.btnDrawMainEditor)
        // Opening the draw panel shows its slider and leaves the photo's colour alone.
        assertTrue(editor.findViewById<SeekBar>(R.id.seekBar).isShown)
        assertEquals(Color.RED, preview(editor, 0.5f, 0.5f))
    }

    @Test
    fun filterPickedInTheListColoursThePhotoAndStaysInTheProject() {
        val editor = open(writePhoto(tmp.root, "red.png", Color.RED, 320, 180))
        row(editor, R.id.btnFilterMainEditor, 1).performClick() // "Mono": red -> its sepia grey
        val mono = preview(editor, 0.5f, 0.5f)
        // Exact channel values, so any change in how the filter computes colour breaks this check.
        assertEquals(listOf(65, 49, 33), listOf(Color.red(mono), Color.green(mono), Color.blue(mono)))
        val key = ManagerData(editor).managerListKeyProjectFromCache!!.listKeyProject.single()
        // Reopening the saved project by key must show the same colour, which shows the filter is
        // stored.
        assertEquals(mono, preview(open(key = key), 0.5f, 0.5f))
    }

    @Test
    fun filterListKeepsRowZeroAsNoneAndMovesItsMarker() {
        val editor = open(writePhoto(tmp.root, "red.png", Color.RED, 320, 180))
        row(editor, R.id.btnFilterMainEditor, 2).performClick()
        // A second idle lets the list's rebind after the click finish.
        shadowOf(Looper.getMainLooper()).idle()
        val list = editor.findViewById<RecyclerView>(R.id.recyclerViewEditor)
        val none = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Row 0 is the none row: it shows its title, hides the name and drops its selected marker
        // once another filter is picked.
        assertEquals(View.VISIBLE, none.findViewById<View>(R.id.txtTitleFilter).visibility)
        assertEquals(View.GONE, none.findViewById<View>(R.id.txtNameFilter).visibility)
        assertEquals(View.GONE, none.findViewById<View>(R.id.viewImgItemSelectNoneFilter).visibility)
        val picked = list.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals(View.VISIBLE, picked.findViewById<View>(R.id.viewImgItemSelect).visibility)
    }

    @Test
    fun maskListMovesTheNoneMarkerToThePickedMask() {
        val editor = open(writePhoto(tmp.root, "red.png", Color.RED, 320, 180))
        row(editor, R.id.btnMaskMainEditor, 2).performClick()
        val none = editor.findViewById<RecyclerView>(R.id.recyclerViewEditor).findViewHolderForAdapterPosition(0)!!
        (none.bindingAdapter as MaskAdapter).onBindViewHolder(none, 0) // the none row bound again, as when scrolled back to
        // Binding again must not bring the marker back on the none row.
        assertEquals(View.GONE, none.itemView.findViewById<View>(R.id.viewImgItemSelectNone).visibility)
    }

    @Test
    fun maskKeepsThePhotoInsideItsShapeInPreviewAndExport() {
        val editor = open(writePhoto(tmp.root, "red.png", Color.RED, 320, 180))
        row(editor, R.id.btnMaskMainEditor, 2).performClick() // circle: the centred ellipse of half the photo's size
        assertEquals(Color.RED, preview(editor, 0.5f, 0.5f))
        // At 10% across, the point lies outside the ellipse and shows black.
        assertEquals(Color.BLACK, preview(editor, 0.1f, 0.5f))

        // the 640x360 frame's middle rows: edge at x=32, centre at x=320
        val rgb = frameRgb(export(editor), "1", "crop=640:2:0:180")
        // Three bytes per pixel: x 32 starts at index 96 and x 320 at index 960, both in the first
        // of the two rows.
        assertTrue("${rgb.subList(96, 99)}", rgb.subList(96, 99).all { it < 30 })
        // Loose thresholds allow for colour drift in the exported red.
        assertTrue("${rgb.subList(960, 963)}", rgb[960] > 200 && rgb[961] < 60 && rgb[962] < 60)
    }
}
