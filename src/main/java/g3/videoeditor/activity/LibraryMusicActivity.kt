/*
 * Lets the user pick a piece of music and hands it back to the caller as an activity result.
 * onCreate picks the source from the KEY_TYPE_MUSIC extra: the server list loads through
 * APIFactory, while the device's audio is read from MediaStore once the read permission is held.
 * Both sources fill the same two parallel lists, which showList puts into the list view. A tap
 * either returns a device path at once, or downloads the server file on a worker thread and
 * returns it once it is on disk. Subclasses change only the list path and the title.
 */
package g3.videoeditor.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videoeditor.database.APIFactory
import org.json.JSONArray
import java.io.File
import java.net.URL

/**
 * Music chooser of the add-audio tool. "KEY_ONLINE": the list the content server gives
 * ([mPathListOnline], items {"name", "link"} with links under the server), the chosen one
 * downloaded into the app's music folder; "KEY_OFFLINE": the device's audio (MediaStore). The
 * result holds KEY_PATH_SAVE_MP3 (the file), KEY_PATH_NAME_MP3 (its name) and KEY_DOWNLOAD_MP3
 * (where it came from: the link, or the device path).
 */
open class LibraryMusicActivity : AppCompatActivity() {
    /**
     * Path of the list, relative to the content server's URL; subclasses override it with another
     * list in the same JSON format.
     */
    protected open val mPathListOnline = "music/list_music.json"
    protected open val mTitleOnline = R.string.library_music_title
    /**
     * mListName and mListLink are parallel: a position in the list view indexes both, so they must
     * always be filled together.
     */
    private val mListName = ArrayList<String>()
    private val mListLink = ArrayList<String>()
    private var isOnline = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.library_music_activity)
        // A missing extra counts as online; only the exact value "KEY_OFFLINE" selects the
        // device's audio.
        isOnline = intent.getStringExtra(KEY_TYPE_MUSIC) != "KEY_OFFLINE"
        findViewById<TextView>(R.id.toolsVideoTvTitle).setText(if (isOnline) mTitleOnline else R.string.library_music_title_device)
        findViewById<View>(R.id.toolsVideoBtnSave).visibility = View.GONE
        findViewById<View>(R.id.toolsVideoBtnBack).setOnClickListener { finish() }
        findViewById<ListView>(R.id.libraryMusicListView).setOnItemClickListener { _, _, position, _ -> onClickMusic(position) }
        if (isOnline) {
            loadOnline()
        } else if (checkSelfPermission(getPermissionAudio()) == PackageManager.PERMISSION_GRANTED) {
            loadDevice()
        } else {
            // Without the permission, loading waits for onRequestPermissionsResult.
            requestPermissions(arrayOf(getPermissionAudio()), REQUEST_PERMISSION_AUDIO)
        }
    }

    /**
     * From API 33, audio needs the per-media READ_MEDIA_AUDIO permission; older versions use the
     * general storage read permission.
     */
    private fun getPermissionAudio() =
        if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.READ_EXTERNAL_STORAGE

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION_AUDIO) loadDevice()
    }

    /**
     * Server links are relative, so the base URL string is put in front of them, e.g.
     * "music/a.mp3" becomes the base followed by "music/a.mp3".
     */
    private fun getUrl(path: String) = getString(R.string.content_server_url) + path

    private fun loadOnline() {
        // The first lambda parses the response into (name, link) pairs; the second lambda gets
        // those pairs, or null. A null adds nothing, so showList shows the empty message.
        APIFactory(this).fetch(mPathListOnline, { text ->
            val array = JSONArray(text)
            List(array.length()) { array.getJSONObject(it).run { getString("name") to getString("link") } }
        }) { list ->
            list?.forEach { (name, link) ->
                mListName.add(name)
                mListLink.add(link)
            }
            showList()
        }
    }

    private fun loadDevice() {
        val projection = arrayOf(MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA)
        // Sorted by title. The column order in projection fixes the indexes read below: 0 is the
        // title and 1 is the file path. A null cursor leaves both lists empty.
        contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.Media.TITLE)?.use {
            while (it.moveToNext()) {
                mListName.add(it.getString(0))
                mListLink.add(it.getString(1))
            }
        }
        showList()
    }

    private fun showList() {
        // The spinner is hidden and the empty message shows only when no names were loaded.
        findViewById<View>(R.id.libraryMusicProgress).visibility = View.GONE
        findViewById<View>(R.id.libraryMusicTvEmpty).visibility = if (mListName.isEmpty()) View.VISIBLE else View.GONE
        findViewById<ListView>(R.id.libraryMusicListView).adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, mListName)
    }

    private fun onClickMusic(position: Int) {
        val link = mListLink[position]
        // A device entry already holds a file path, so that path is both the source and the saved
        // file.
        if (!isOnline) {
            finishWithMusic(link, link, mListName[position])
            return
        }
        findViewById<View>(R.id.libraryMusicProgress).visibility = View.VISIBLE
        // Network and file work run off the main thread; views are touched again only through
        // runOnUiThread.
        Thread {
            // The file name is the link's last segment, e.g. "music/pop/song.mp3" gives song.mp3
            // in the app's music folder. A file already there under that name is reused without a
            // download.
            val file = File(ConfigCameraG.getFullPathFolderGalleryAppMusic(), link.substringAfterLast('/'))
            try {
                if (!file.exists()) {
                    file.parentFile?.mkdirs()
                    // The copy goes to a ".download" file that is renamed only after the copy
                    // ends, so a broken copy never sits under the final name that the exists check
                    // would later accept.
                    val fileDownload = File(file.path + ".download")
                    URL(getUrl(link)).openStream().use { input -> fileDownload.outputStream().use { input.copyTo(it) } }
                    fileDownload.renameTo(file)
                }
                // For a server item, the download extra gets the full URL rather than the relative
                // link.
                runOnUiThread { finishWithMusic(getUrl(link), file.path, mListName[position]) }
            } catch (e: Exception) {
                // On any failure the spinner is hidden and the screen stays open, so another item
                // can be picked.
                e.printStackTrace()
                runOnUiThread {
                    findViewById<View>(R.id.libraryMusicProgress).visibility = View.GONE
                    Toast.makeText(this, R.string.library_music_error_download, Toast.LENGTH_SHORT).show()
                }
            }
        }.start()
    }

    private fun finishWithMusic(download: String, path: String, name: String) {
        setResult(
            Activity.RESULT_OK, Intent()
                .putExtra("KEY_DOWNLOAD_MP3", download)
                .putExtra("KEY_PATH_SAVE_MP3", path)
                .putExtra("KEY_PATH_NAME_MP3", name)
        )
        finish()
    }

    companion object {
        const val KEY_TYPE_MUSIC = "KEY_TYPE_MUSIC"
        /**
         * Request code that onRequestPermissionsResult matches.
         */
        private const val REQUEST_PERMISSION_AUDIO = 7001

        /** Opens the chooser; [type] is "KEY_ONLINE" or "KEY_OFFLINE", the pick comes back to [launcher]. */
        fun startActivityLibraryMusicFromHome(activity: Activity, launcher: ActivityResultLauncher<Intent>, type: String) {
            // This always opens LibraryMusicActivity; SoundEffectActivity has its own companion to
            // open itself.
            launcher.launch(Intent(activity, LibraryMusicActivity::class.java).putExtra(KEY_TYPE_MUSIC, type))
        }
    }
}
