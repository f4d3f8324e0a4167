package g3.videoeditor

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * The app's folders. Videos, photos and music go in three folders under one root (DCIM/VideoEditor
 * unless the user chose another in the settings); temporary files in a hidden folder beside them.
 * Each path is worked out when read, and its folder made if missing.
 */
object ConfigCameraG {
    private const val KEY_FOLDER_SAVE = "folderSave"
    private var folderSave: String? = null

    private fun folder(name: String): String {
        val root = folderSave ?: File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "VideoEditor").path
        return File(root, name).apply { mkdirs() }.path
    }

    val fullPathFolderGalleryApp: String @JvmName("pathGalleryApp") get() = folder("Video")
    val fullPathFolderGalleryAppPhoto: String @JvmName("pathGalleryAppPhoto") get() = folder("Photo")
    val fullPathFolderGalleryAppMusic: String @JvmName("pathGalleryAppMusic") get() = folder("Music")
    val fullPathFolderTemp: String @JvmName("pathTemp") get() = folder(".temp")

    fun getFullPathFolderGalleryApp() = fullPathFolderGalleryApp
    fun getFullPathFolderGalleryAppPhoto() = fullPathFolderGalleryAppPhoto
    fun getFullPathFolderGalleryAppMusic() = fullPathFolderGalleryAppMusic
    fun getFullPathFolderTemp() = fullPathFolderTemp

    /** The root the user chose; kept across launches by the next [initFolder]. */
    fun setFolderSave(path: String) {
        folderSave = path
    }

    /** Restores (or stores) the chosen root and makes the folders. */
    fun initFolder(context: Context?) {
        val prefs = context?.getSharedPreferences("ConfigCameraG", Context.MODE_PRIVATE)
        if (folderSave == null) folderSave = prefs?.getString(KEY_FOLDER_SAVE, null)
        else prefs?.edit()?.putString(KEY_FOLDER_SAVE, folderSave)?.apply()
        // reading a path makes its folder
        listOf(fullPathFolderGalleryApp, fullPathFolderGalleryAppPhoto, fullPathFolderGalleryAppMusic, fullPathFolderTemp)
    }
}
