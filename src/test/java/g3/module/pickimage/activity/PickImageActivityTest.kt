/*
 * Robolectric tests of photo picking in MainPickImageActivity. setUp grants image access, calls
 * TestHost.registerMediaStore and writes three small PNGs into Pictures/Trip; each test opens the
 * picker in one mode through the KEY_PICK_IMAGE extra, taps rows with tap and confirms with done.
 * Multiple mode must refuse a single photo and return the paths in tap order; template mode reads
 * its template from Hawk, takes only as many photos as it has free slots, and writes the filled
 * template back.
 */
package g3.module.pickimage.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.hawk.Hawk
import g3.module.pickimage.R
import g3.module.pickimage.adapter.PhotoSelectAdapter
import g3.module.pickimage.entities.ItemTemplateModel
import g3.module.pickimage.entities.ListTemplateModel
import g3.version2.saveproject.ManagerData
import g3.videoeditor.activity.MainPickImageActivity
import g3.videoeditor.host.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class PickImageActivityTest {
    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestHost.registerMediaStore()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val folder = File(Environment.getExternalStorageDirectory(), "Pictures/Trip").apply { mkdirs() }
        for (i in 1..3) {
            File(folder, "photo$i.png").outputStream().use {
                // A 40×30 bitmap saved as PNG; the quality of 100 is ignored, since PNG is
                // lossless.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        }
    }

    /**
     * The return type compiles only because MainPickImageActivity extends PickImageActivity.
     */
    private fun open(typePick: String): PickImageActivity = Robolectric.buildActivity(
        MainPickImageActivity::class.java,
        Intent(app, MainPickImageActivity::class.java).putExtra(PickImageActivity.KEY_PICK_IMAGE, typePick)
    ).setup().get()

    /** Taps the photo at position and returns its path. */
    private fun tap(activity: PickImageActivity, position: Int): String {
        val recyclerView = activity.findViewById<RecyclerView>(R.id.rcvPhotoPickImage)
        // Measuring and laying out by hand binds the rows; without it,
        // findViewHolderForAdapterPosition returns null and the !! throws.
        recyclerView.measure(0, 0)
        recyclerView.layout(0, 0, 1080, 1920)
        recyclerView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The path comes from the adapter's own list at that position, so tests need not know how
        // the photos are ordered.
        return (recyclerView.adapter as PhotoSelectAdapter).listPhoto[position].path
    }

    private fun done(activity: PickImageActivity) =
        activity.findViewById<TextView>(R.id.btnDonePickImage).performClick()

    @Test
    fun picksPhotosFromTheGalleryInOrderAndAsksForEnough() {
        val activity = open(PickImageActivity.PICK_MULTIPLE_PHOTO)
        assertEquals("All photos", activity.findViewById<TextView>(R.id.txtTitle).text)
        // Tapping position 2 before position 0 lets the result show tap order rather than list
        // order.
        val first = tap(activity, 2)
        done(activity)
        assertEquals("Please select at least 2 photos", ShadowToast.getTextOfLatestToast())
        // Too few photos only warns; the screen stays open.
        assertFalse(activity.isFinishing)
        val second = tap(activity, 0)
        done(activity)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(
            arrayListOf(first, second),
            shadowOf(activity).resultIntent.getStringArrayListExtra(PickImageActivity.KEY_GET_IMAGE)
        )
    }

    @Test
    fun fillsTheFreeSlotsOfATemplate() {
        Hawk.init(app).build()
        // Three slots with the first locked on a path leave two free ones.
        val template = ListTemplateModel(arrayListOf(ItemTemplateModel(pathFile = "/t/locked.png", locked = true), ItemTemplateModel(), ItemTemplateModel()))
        // The same string serves as both the Hawk key and the mode extra.
        Hawk.put(PickImageActivity.PICK_MULTIPLE_PHOTO_FOR_TEMPLATE, ManagerData.buildGson().toJson(template))
        val activity = open(PickImageActivity.PICK_MULTIPLE_PHOTO_FOR_TEMPLATE)
        val first = tap(activity, 0)
        done(activity)
        assertEquals("Please select 2 photos for this template", ShadowToast.getTextOfLatestToast())
        val second = tap(activity, 1)
        tap(activity, 2) // a third photo is more than the template takes
        assertEquals("You can select up to 2 photos", ShadowToast.getTextOfLatestToast())
        done(activity)
        assertTrue(activity.isFinishing)
        val result = shadowOf(activity).resultIntent
        // The result carries only the mode marker; the filled template is read back from Hawk.
        assertEquals(PickImageActivity.PICK_MULTIPLE_PHOTO_FOR_TEMPLATE, result.getStringExtra(PickImageActivity.PICK_MULTIPLE_PHOTO_FOR_TEMPLATE))
        val saved = ManagerData.buildGson().fromJson(
            Hawk.get<String>(PickImageActivity.PICK_MULTIPLE_PHOTO_FOR_TEMPLATE), ListTemplateModel::class.java
        )
        // The locked slot keeps its path and place; the free slots take the photos in tap order.
        assertEquals(listOf("/t/locked.png", first, second), saved.list.map { it.pathFile })
    }
}
