/*
 * A single shared instance that holds the paths of the device's audio files, newest first.
 * onCreate queries MediaStore on a background thread, then copies the results into listAudio on
 * the UI thread. The list is therefore empty until that query finishes and is only changed on the
 * UI thread. onDestroy empties it.
 */
package g3.version2.music

import android.app.Activity
import android.app.Application
import android.provider.MediaStore
import java.util.concurrent.Executors

/** Keeps the device's audio files (MediaStore) while the home screen lives, for the music pickers. */
class FileAudioHandle private constructor() {
    val listAudio = ArrayList<String>()

    fun onCreate(activity: Activity, application: Application) {
        // Each call creates a new single-thread executor.
        Executors.newSingleThreadExecutor().execute {
            val paths = ArrayList<String>()
            application.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Audio.Media.DATA), null, null,
                MediaStore.Audio.Media.DATE_ADDED + " DESC"
            )?.use { cursor ->
                while (cursor.moveToNext()) paths.add(cursor.getString(0))
            }
            activity.runOnUiThread {
                listAudio.clear()
                listAudio.addAll(paths)
            }
        }
    }

    fun onDestroy(application: Application) {
        listAudio.clear()
    }

    companion object {
        private val instance = FileAudioHandle()

        @JvmStatic
        fun getInstance() = instance
    }
}
