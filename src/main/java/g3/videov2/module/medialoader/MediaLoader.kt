/*
 * A single shared instance, from getLoader, starts a new thread per loadVideos call. On that
 * thread queryVideos builds the folder list from one MediaStore query. VideoResult wraps the list,
 * and runOnUiThread delivers it. No state is kept between calls, so calls may overlap and each
 * gets its own result.
 */
package g3.videov2.module.medialoader

import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import g3.videoeditor.R
import g3.videov2.module.medialoader.bean.VideoFolder
import g3.videov2.module.medialoader.bean.VideoItem
import g3.videov2.module.medialoader.bean.VideoResult
import g3.videov2.module.medialoader.callback.OnVideoLoaderCallBack
import g3.videov2.module.medialoader.filter.VideoFilter
import java.io.File

/**
 * Reads the device's videos from MediaStore off the main thread and hands them, grouped by
 * folder (folder 0 = all videos), to the callback on the main thread.
 */
class MediaLoader private constructor() {

    fun loadVideos(activity: FragmentActivity, callBack: OnVideoLoaderCallBack) {
        Thread {
            val result = VideoResult(queryVideos(activity))
            activity.runOnUiThread { callBack.onResult(result) }
        }.start()
    }

    private fun queryVideos(activity: FragmentActivity): List<VideoFolder> {
        val all = VideoFolder(activity.getString(R.string.medialoader_all_video))
        // A LinkedHashMap keeps the folders in the order their first video was met, and the rows
        // arrive newest first.
        val folders = LinkedHashMap<String, VideoFolder>()
        val filter = VideoFilter()
        val projection = arrayOf(
            MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.DURATION
        )
        activity.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
            MediaStore.Video.Media.DATE_MODIFIED + " DESC"
        )?.use { c ->
            fun long(col: String) = c.getColumnIndex(col).let { if (it < 0 || c.isNull(it)) 0L else c.getLong(it) }
            val dataIndex = c.getColumnIndex(MediaStore.Video.Media.DATA)
            while (c.moveToNext()) {
                // DATA is the file path. A row with no path or an unsupported extension is skipped
                // and counted nowhere.
                val path = c.getString(dataIndex) ?: continue
                if (!filter.accept(path)) continue
                val file = File(path)
                // Falls back to the file's own name when the DISPLAY_NAME column is absent (index
                // -1) or null.
                val name = c.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME).let { if (it < 0) null else c.getString(it) } ?: file.name
                val item = VideoItem(
                    long(MediaStore.Video.Media._ID), name, path, long(MediaStore.Video.Media.SIZE),
                    long(MediaStore.Video.Media.DATE_MODIFIED), long(MediaStore.Video.Media.DURATION)
                )
                all.items.add(item)
                // Folders are keyed by full parent path, so same-named folders in different places
                // stay apart. The shown name is only the last path part.
                folders.getOrPut(file.parent ?: "") { VideoFolder(file.parentFile?.name ?: "") }.items.add(item)
            }
        }
        // The all-videos folder is always first and always present, even when the query returns
        // null or no rows.
        return listOf(all) + folders.values
    }

    companion object {
        private val loader = MediaLoader()

        @JvmStatic
        fun getLoader(): MediaLoader = loader
    }
}
