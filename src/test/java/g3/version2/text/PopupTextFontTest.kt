/*
 * Drives the editor's text font grid end to end on a red photo. The text menu entry adds a sticker
 * and opens the grid, and a click on a row changes the sticker's typeface. The first row opens a
 * panel that lists fonts served by the content server and downloads the chosen one into the app's
 * files folder. Each check reads what a step leaves behind: the adapter's list of font paths, the
 * controller's typeface and index, the project saved through ManagerData, the preview's pixels and
 * finally an exported frame. The steps must run in order, since each depends on the sticker and
 * grid the previous one created.
 */
package g3.version2.text

import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import g3.version2.saveproject.ManagerData
import g3.version2.text.font.CustomTextLayoutFont
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.apdapter.FontTextStickerAdapter
import g3.videoeditor.host.EditorHost.export
import g3.videoeditor.host.EditorHost.frameRgb
import g3.videoeditor.host.EditorHost.idleUntil
import g3.videoeditor.host.EditorHost.openEditor
import g3.videoeditor.host.EditorHost.previewBitmap
import g3.videoeditor.host.EditorHost.writePhoto
import g3.videoeditor.host.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PopupTextFontTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Each test opens its own editor on one 300 by 200 red photo written into the rule's temporary
     * folder.
     */
    private fun open() = openEditor(listOf(writePhoto(tmp.root, "red.png", Color.RED, 300, 200)))

    /** Taps the menu's text entry; returns the font grid once its list is loaded. */
    private fun openFonts(editor: MainEditorActivity, size: Int): RecyclerView {
        editor.findViewById<View>(R.id.btnTextMainEditor).performClick()
        val grid = editor.findViewById<RecyclerView>(R.id.recyclerViewListFontTextSticker)
        // The grid is returned only once its adapter reports the expected count, so later clicks
        // do not race the loading of the list.
        idleUntil { grid.adapter!!.itemCount == size }
        return grid
    }

    private fun click(grid: RecyclerView, position: Int) {
        // findViewHolderForAdapterPosition only finds rows the layout has produced, so the grid is
        // measured and laid out at 1080 by 1600 first; the main looper is idled after the click so
        // the work it posted has run.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1600)
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun listFont(grid: RecyclerView) = (grid.adapter as FontTextStickerAdapter).listData

    /**
     * A pixel counts only when all three channels exceed 200, so the red photo (255, 0, 0) fails
     * on green and blue and adds nothing; only the light text is counted.
     */
    private fun whitePixels(rgb: IntArray) = rgb.count { Color.red(it) > 200 && Color.green(it) > 200 && Color.blue(it) > 200 }

    /** Near-white (text) pixels of the preview, whose photo is red. */
    private fun textPixels(editor: MainEditorActivity): Int {
        val bitmap = previewBitmap(editor)
        // getPixels fills the array row by row with a stride of the bitmap width, one int per
        // pixel.
        return whitePixels(IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) })
    }

    @Test
    fun addsTextChoosesAssetAndDownloadedFontsAndExportsIt() {
        TestHost.startContentServer()
        val editor = open()
        // Before the text entry is tapped the preview is all photo, so no pixel passes.
        assertEquals(0, textPixels(editor))
        val grid = openFonts(editor, 3)
        // Only the third entry is a font path; position 0 is the row that opens the online font
        // panel further down.
        assertEquals(listOf("", "", "assetsFontTextSticker/Arvo-Bold.ttf"), listFont(grid))
        val controller = editor.customViewMain!!.controllerTextSticker
        val typefaceDefault = controller.itemSticker.typeface
        assertTrue(textPixels(editor) > 100)

        click(grid, 2)
        val typefaceAsset = controller.itemSticker.typeface
        assertNotSame(typefaceDefault, typefaceAsset)
        // Picking the asset row swaps the typeface object and also records the row index, 2.
        assertEquals(2, controller.indexFont)

        click(grid, 0)
        val layoutFont = editor.findViewById<CustomTextLayoutFont>(R.id.customTextLayoutFont)
        assertEquals(View.VISIBLE, layoutFont.visibility)
        // The online list is reached as the first child of the panel's first child, so this
        // depends on the panel's nesting.
        val listOnline = (layoutFont.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        // Waiting for exactly one row relies on the content server offering a single font.
        idleUntil { listOnline.childCount == 1 }
        assertEquals("AndroidClock", (listOnline.getChildAt(0) as TextView).text)
        listOnline.getChildAt(0).performClick()
        // A finished download appends its path to the grid's list as a fourth entry and closes the
        // panel.
        idleUntil { listFont(grid).size == 4 }
        assertEquals(View.GONE, layoutFont.visibility)
        // The font file sits two folders deep, both named after the font, under
        // INTERNAL_FONT_FOLDER_UNZIP in filesDir.
        val pathFont = File(editor.filesDir, "${CustomTextLayoutFont.INTERNAL_FONT_FOLDER_UNZIP}/AndroidClock/AndroidClock/AndroidClock.ttf").path
        assertEquals(pathFont, listFont(grid)[3])

        click(grid, 3)
        assertNotSame(typefaceAsset, controller.itemSticker.typeface)
        assertTrue(textPixels(editor) > 100)
        // single() fails unless exactly one project was saved; the first photo's sticker data must
        // hold the downloaded path and index 3.
        val key = ManagerData(editor).managerListKeyProjectFromCache!!.listKeyProject.single()
        val saved = ManagerData(editor).getVideoData(key)!!.editor.listItemPhotoData[0].itemStickerData!!
        assertEquals(pathFont, saved.pathFont)
        assertEquals(3, saved.indexFont)

        // export at 360: the frame shows the text
        val frame = frameRgb(export(editor), "1")
        // Three values per pixel: 640 × 360 × 3 = 691,200 entries for the frame taken at second 1.
        assertEquals(640 * 360 * 3, frame.size)
        // The entries are read in R, G, B order to rebuild each pixel as a colour int before
        // counting white ones.
        val rgb = IntArray(frame.size / 3) { Color.rgb(frame[it * 3], frame[it * 3 + 1], frame[it * 3 + 2]) }
        assertTrue(whitePixels(rgb) > 100)
    }

    @Test
    fun fontDownloadedBeforeIsListedFromItsFolder() {
        val editor = open()
        // A folder laid out like a finished download, name/name/file.ttf, is created before the
        // grid is opened.
        val file = File(editor.filesDir, "${CustomTextLayoutFont.INTERNAL_FONT_FOLDER_UNZIP}/Arvo/Arvo/Arvo-Bold.ttf")
        file.parentFile!!.mkdirs()
        editor.assets.open("FontTextSticker/Arvo-Bold.ttf").use { input -> file.outputStream().use { input.copyTo(it) } }
        // The grid then lists four entries, so it picks up the copied file after the three
        // built-in ones.
        assertEquals(file.path, listFont(openFonts(editor, 4))[3])
    }

    @Test
    fun onlineFontsWithoutNetworkGiveTheMessage() {
        val editor = open()
        val grid = openFonts(editor, 3)
        // The network is cut only after the grid has loaded its three entries.
        shadowOf(editor.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        click(grid, 0)
        // Without a network the online row gives the no-internet toast and the font panel never
        // opens.
        assertEquals(editor.getString(R.string.general_util_no_internet), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, editor.findViewById<View>(R.id.customTextLayoutFont).visibility)
    }
}
