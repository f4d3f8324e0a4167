package g3.version2.saveproject

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import g3.version2.saveproject.objectData.VideoData
import java.io.File

/**
 * Saved projects: one JSON file (a VideoData) per key in filesDir/Project, and the list of keys
 * in filesDir/Project/list_key.json.
 */
class ManagerData(context: Context) {
    private val folder = File(context.filesDir, "Project").apply { mkdirs() }
    private val fileListKey = File(folder, "list_key.json")

    /** Read from disk on each call, so a project saved by the editor shows up at once. */
    val managerListKeyProjectFromCache: ManagerListKeyProject?
        get() = read(fileListKey, ManagerListKeyProject::class.java) ?: ManagerListKeyProject()

    fun getVideoData(key: String): VideoData? = read(fileProject(key), VideoData::class.java)

    /** Saves the project; a new key goes to the end of the key list. */
    fun saveVideoData(key: String, videoData: VideoData) {
        videoData.timeLastUpdate = System.currentTimeMillis()
        fileProject(key).writeText(buildGson().toJson(videoData))
        val managerListKey = managerListKeyProjectFromCache!!
        if (!managerListKey.listKeyProject.contains(key)) {
            managerListKey.listKeyProject.add(key)
            fileListKey.writeText(buildGson().toJson(managerListKey))
        }
    }

    fun removeItem(key: String, onDone: () -> Unit) {
        fileProject(key).delete()
        val managerListKey = managerListKeyProjectFromCache!!
        managerListKey.listKeyProject.remove(key)
        fileListKey.writeText(buildGson().toJson(managerListKey))
        onDone()
    }

    /**
     * The photo paths of a project, in order. onError when the project is missing or has no
     * photo, or (isCheckFileExists) when one of its photos is gone; onFail when it can't be read.
     */
    fun getListImageForEdit(key: String, isCheckFileExists: Boolean, callback: CallbackEditImage) {
        val videoData = try {
            getVideoData(key)
        } catch (e: Exception) {
            callback.onFail()
            return
        }
        val list = ArrayList(videoData?.editor?.listItemPhotoData.orEmpty().map { it.pathBitmap })
        if (list.isEmpty() || (isCheckFileExists && list.any { !File(it).exists() })) {
            callback.onError()
        } else {
            callback.onSuccess(list)
        }
    }

    private fun fileProject(key: String) = File(folder, "$key.json")

    private fun <T> read(file: File, type: Class<T>): T? =
        if (file.exists()) buildGson().fromJson(file.readText(), type) else null

    interface CallbackEditImage {
        fun onSuccess(stringArrayList: ArrayList<String>)
        fun onError()
        fun onFail()
    }

    companion object {
        fun buildGson(): Gson = GsonBuilder().create()
    }
}
