/*
 * Scans media folders as an RxJava observable source. It lists the video, photo and music folders
 * whose paths UiHomeActivity holds, sorts each folder newest first and joins them into one list.
 * It then clears the activity's four media lists and refills them by file extension, so those
 * lists are shared state that each run overwrites. When the lists are filled, it asks the activity
 * to build its view pager on the UI thread. Last, it emits one empty string, whether or not the
 * scan failed.
 */
package g3.videov2.module.uihome.activity

import android.app.Activity
import android.util.Log

import g3.videov2.module.uihome.entities.GifModel
import g3.videov2.module.uihome.entities.MusicModel
import g3.videov2.module.uihome.entities.VideoModel
import g3.videov2.module.uihome.utils.UiHomeAppUtils

import io.reactivex.ObservableEmitter

import java.io.File
import java.util.ArrayList
import java.util.Arrays

internal class GalleryFileScanner(
    private val uiHome: UiHomeActivity,
    private val act: Activity
) : (ObservableEmitter<String>) -> Unit {

    override fun invoke(it: ObservableEmitter<String>) {
        try {

            val listFile: ArrayList<File> = ArrayList()
            val videoFiles = File(uiHome.mPathGalleryVideo).listFiles()
            val photoFiles = File(uiHome.mPathGalleryPhoto).listFiles()
            val musicFiles = File(uiHome.mPathGalleryMusic).listFiles()
            // listFiles gives null when the path is not a readable directory, and that folder is
            // then skipped.
            if (videoFiles != null) {
                // The comparator compares p1 to p0, so later timestamps come first: times 200 and
                // 100 sort as 200, 100.
                Arrays.sort(videoFiles) { p0, p1 ->
                    java.lang.Long.valueOf(p1.lastModified())
                        .compareTo(java.lang.Long.valueOf(p0.lastModified()))
                }
                listFile.addAll(videoFiles)
            }
            if (photoFiles != null) {
                Arrays.sort(photoFiles) { p0, p1 ->
                    java.lang.Long.valueOf(p1.lastModified())
                        .compareTo(java.lang.Long.valueOf(p0.lastModified()))
                }
                listFile.addAll(photoFiles)
            }
            if (musicFiles != null) {
                Arrays.sort(musicFiles) { p0, p1 ->
                    java.lang.Long.valueOf(p1.lastModified())
                        .compareTo(java.lang.Long.valueOf(p0.lastModified()))
                }
                listFile.addAll(musicFiles)
            }

            uiHome.mListVideo.clear()
            uiHome.mListMusic.clear()
            uiHome.mListGif.clear()
            uiHome.mListPhoto.clear()

            // Each file can match at most one list, since the extensions differ. Matching is
            // case-sensitive, so a name ending in ".MP4" is left out.
            for (file in listFile) {
                val name = file.name

                if (name.endsWith(".mp4") || name.endsWith(".mov")) {
                    val duration = UiHomeAppUtils().getMediaDuration(act, file)
                    // Videos whose duration is not positive are dropped.
                    if (duration > 0) {
                        uiHome.mListVideo.add(VideoModel(name, file.absolutePath, duration))
                    }
                }

                if (name.endsWith(".mp3")) {
                    uiHome.mListMusic.add(
                        MusicModel(
                            name,
                            file.absolutePath,
                            UiHomeAppUtils().getMusicDuration(file.absolutePath)
                        )
                    )
                }

                if (name.endsWith(".gif")) {
                    // GIFs and still photos both become GifModel entries with a duration of 0.
                    uiHome.mListGif.add(GifModel(name, file.absolutePath, 0))
                }

                if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                    uiHome.mListPhoto.add(GifModel(name, file.absolutePath, 0))
                }
            }
            // Not once the screen has gone (its onDestroy disposed the load).
            uiHome.runOnUiThread { if (!it.isDisposed) uiHome.initViewPager() }
        } catch (e: Exception) {
            // On failure the view pager is not rebuilt, but the emission below still happens.
            Log.e("TAG", " lỗi đọc " + e)
        }

        // Emitted after both success and failure, so the subscriber is always notified.
        it.onNext("")
    }
}
