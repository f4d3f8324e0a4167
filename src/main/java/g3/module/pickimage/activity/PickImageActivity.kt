/*
 * Loads the gallery's images once the read permission is granted, groups them by folder with an
 * all-photos entry first, and lets the user build an ordered list of picked paths. onCreate sets
 * the mode and the pick limit, builds both lists and asks for the permission. loadPhotos fills
 * listFolder, selectFolder hands one folder to the grid, onClickPhoto edits listSelected, and
 * onDone checks the count and returns the result. The grid reads listSelected through a callback,
 * so its order gives both the number badges and the order of the result.
 */
package g3.module.pickimage.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.hawk.Hawk
import g3.module.pickimage.R
import g3.module.pickimage.adapter.FolderSelectAdapter
import g3.module.pickimage.adapter.PhotoSelectAdapter
import g3.module.pickimage.entities.ListTemplateModel
import g3.module.pickimage.entities.MyPhotoFolderModel
import g3.module.pickimage.entities.MyPhotoModel
import g3.module.pickimage.entities.TypeTemplateModel
import g3.version2.saveproject.ManagerData
import g3.videov2.module.medialoader.filter.PhotoFilter
import g3.videov2.module.permissionutils.utils.PermissionConstants
import java.io.File

/**
 * Photo picker. Extra KEY_PICK_IMAGE: PICK_A_PHOTO (one tap returns it), PICK_MULTIPLE_PHOTO
 * (MIN_IMAGE..mMaxImage photos) or PICK_MULTIPLE_PHOTO_FOR_TEMPLATE (one photo per free photo slot
 * of the ListTemplateModel JSON in Hawk under that key; the picks are written back there).
 * Result: KEY_GET_IMAGE (the paths in pick order) and, for a template, its key as its own value.
 */
open class PickImageActivity : AppCompatActivity() {
    /**
     * Pick limit; a template pick replaces it with its count of free slots.
     */
    var mMaxImage = 30
    private var typePick = PICK_MULTIPLE_PHOTO
    private var listTemplateModel: ListTemplateModel? = null
    private val listFolder = ArrayList<MyPhotoFolderModel>()
    /**
     * Picked paths in pick order; a path never appears twice, because a second tap removes it.
     */
    private val listSelected = ArrayList<String>()
    private var photoAdapter: PhotoSelectAdapter? = null
    private var folderAdapter: FolderSelectAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pick_image_activity)
        // A missing extra means a multiple pick.
        typePick = intent.getStringExtra(KEY_PICK_IMAGE) ?: PICK_MULTIPLE_PHOTO
        // Runs before the template branch, so a template's slot count overrides whatever a
        // subclass sets.
        setMaxImage()
        if (typePick == PICK_MULTIPLE_PHOTO_FOR_TEMPLATE) {
            Hawk.init(this).build()
            // Parsed from the JSON stored under the same key that names the mode.
            listTemplateModel = ManagerData.buildGson()
                .fromJson(Hawk.get(PICK_MULTIPLE_PHOTO_FOR_TEMPLATE, ""), ListTemplateModel::class.java)
            mMaxImage = freeTemplateSlots().size
        }
        val width = resources.displayMetrics.widthPixels
        // Cells are square and a third of the screen wide (1080 px gives 360). The badge callback
        // returns indexOf + 1: 0 for an unpicked path, otherwise the path's 1-based pick order.
        photoAdapter = PhotoSelectAdapter(width / COLUMN, { listSelected.indexOf(it) + 1 }, ::onClickPhoto)
        findViewById<RecyclerView>(R.id.rcvPhotoPickImage).apply {
            layoutManager = GridLayoutManager(this@PickImageActivity, COLUMN)
            adapter = photoAdapter
        }
        folderAdapter = FolderSelectAdapter(listFolder, width, ::selectFolder)
        findViewById<RecyclerView>(R.id.rcvFolderPickImage).apply {
            layoutManager = LinearLayoutManager(this@PickImageActivity)
            adapter = folderAdapter
        }
        findViewById<View>(R.id.txtTitle).setOnClickListener { showFolders(!isFolderShown()) }
        findViewById<View>(R.id.btnBackPickImage).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.btnDonePickImage).setOnClickListener { onDone() }
        // A single pick returns on tap, so it needs no done button.
        findViewById<View>(R.id.btnDonePickImage).visibility =
            if (typePick == PICK_A_PHOTO) View.GONE else View.VISIBLE
        updateCount()
        val permission = PermissionConstants.permissionReadImages
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted()
        } else {
            requestPermissions(arrayOf(permission), REQUEST_PERMISSION)
        }
    }

    /** Subclasses set mMaxImage (the most photos a multiple pick takes). */
    open fun setMaxImage() {}

    /** Called once the storage permission is granted, before the photos load. */
    open fun permissionSuccess() {}

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A denial, another request code or an empty result array (a cancelled request) closes the
        // picker.
        if (requestCode == REQUEST_PERMISSION && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted()
        } else {
            finish()
        }
    }

    private fun onPermissionGranted() {
        permissionSuccess()
        loadPhotos()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun loadPhotos() {
        val all = MyPhotoFolderModel(getString(R.string.pick_image_all_photos))
        val buckets = LinkedHashMap<String, MyPhotoFolderModel>()
        val photoFilter = PhotoFilter()
        // Newest images come first, and both the all-photos list and each folder keep that order.
        // When the query returns null, nothing is added and only the empty all-photos entry shows.
        contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME),
            null, null, MediaStore.Images.Media.DATE_ADDED + " DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val path = cursor.getString(0) ?: continue
                // Skips paths the media filter rejects (checked on the lower-cased path) and rows
                // whose file no longer exists.
                if (!photoFilter.accept(path.lowercase()) || !File(path).exists()) continue
                // The folder name falls back to the name of the file's parent directory.
                val bucket = cursor.getString(1) ?: File(path).parentFile?.name ?: ""
                val photo = MyPhotoModel(path)
                all.items.add(photo)
                // The same MyPhotoModel goes into both lists; the LinkedHashMap keeps folders in
                // the order of their newest photo.
                buckets.getOrPut(bucket) { MyPhotoFolderModel(bucket) }.items.add(photo)
            }
        }
        listFolder.clear()
        listFolder.add(all)
        listFolder.addAll(buckets.values)
        folderAdapter?.notifyDataSetChanged()
        // Opens on the all-photos entry.
        selectFolder(0)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun selectFolder(position: Int) {
        listFolder.forEachIndexed { i, folder -> folder.isSelected = i == position }
        findViewById<TextView>(R.id.txtTitle).text = listFolder[position].name
        // The grid reads the folder's own list, not a copy.
        photoAdapter?.listPhoto = listFolder[position].items
        photoAdapter?.notifyDataSetChanged()
        folderAdapter?.notifyDataSetChanged()
        showFolders(false)
    }

    private fun isFolderShown() = findViewById<View>(R.id.rcvFolderPickImage).visibility == View.VISIBLE

    private fun showFolders(show: Boolean) {
        findViewById<View>(R.id.rcvFolderPickImage).visibility = if (show) View.VISIBLE else View.GONE
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onClickPhoto(photo: MyPhotoModel) {
        if (typePick == PICK_A_PHOTO) {
            listSelected.add(photo.path)
            onDone()
            return
        }
        // A tap on a picked photo unpicks it; a new pick past the limit is refused with a toast.
        if (!listSelected.remove(photo.path)) {
            if (listSelected.size >= mMaxImage) {
                toast(R.string.pick_image_max_photo, mMaxImage)
                return
            }
            listSelected.add(photo.path)
        }
        // Every cell is rebound because removing a pick shifts the later numbers: with A, B and C
        // picked, unpicking A makes B 1 and C 2.
        photoAdapter?.notifyDataSetChanged()
        updateCount()
    }

    private fun updateCount() {
        findViewById<TextView>(R.id.btnDonePickImage).text = getString(R.string.pick_image_next, listSelected.size)
    }

    /**
     * Unlocked photo slots in template order; locked slots and stickers keep their content.
     */
    private fun freeTemplateSlots() = listTemplateModel?.list.orEmpty()
        .filter { it.typeTemplateModel == TypeTemplateModel.PHOTO && !it.locked }

    private fun onDone() {
        val intent = Intent()
        if (typePick == PICK_MULTIPLE_PHOTO_FOR_TEMPLATE) {
            val slots = freeTemplateSlots()
            // Each free slot needs a photo, so too few picks keep the picker open.
            if (listSelected.size < slots.size) {
                toast(R.string.pick_image_template_photo, slots.size)
                return
            }
            // Slot i gets the i-th pick, and then the template is saved back under the same key
            // for the caller to read.
            slots.forEachIndexed { i, slot -> slot.pathFile = listSelected[i] }
            Hawk.put(PICK_MULTIPLE_PHOTO_FOR_TEMPLATE, ManagerData.buildGson().toJson(listTemplateModel))
            intent.putExtra(PICK_MULTIPLE_PHOTO_FOR_TEMPLATE, PICK_MULTIPLE_PHOTO_FOR_TEMPLATE)
        } else if (typePick == PICK_MULTIPLE_PHOTO && listSelected.size < MIN_IMAGE) {
            toast(R.string.pick_image_min_photo, MIN_IMAGE)
            return
        }
        // A copy, so the result does not follow later changes to listSelected.
        intent.putStringArrayListExtra(KEY_GET_IMAGE, ArrayList(listSelected))
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun toast(idString: Int, count: Int) =
        Toast.makeText(this, getString(idString, count), Toast.LENGTH_SHORT).show()

    companion object {
        const val KEY_PICK_IMAGE = "KEY_PICK_IMAGE"
        const val KEY_GET_IMAGE = "KEY_GET_IMAGE"
        const val PICK_A_PHOTO = "PICK_A_PHOTO"
        const val PICK_MULTIPLE_PHOTO = "PICK_MULTIPLE_PHOTO"
        const val PICK_MULTIPLE_PHOTO_FOR_TEMPLATE = "PICK_MULTIPLE_PHOTO_FOR_TEMPLATE"
        const val MIN_IMAGE = 2
        private const val COLUMN = 3
        // Request code matched in onRequestPermissionsResult.
        private const val REQUEST_PERMISSION = 120
    }
}
