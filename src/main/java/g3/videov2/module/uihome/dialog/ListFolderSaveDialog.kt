/*
 * Offers four save folders, each a folder named after the app inside one public storage directory.
 * The absolute path of the chosen one goes to the listener set with
 * setCallbackListFolderSaveListener.
 */
package g3.videov2.module.uihome.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.Environment
import g3.videov2.module.uihome.R
import java.io.File

/** The folders the app can save into: the app's folder under DCIM, Movies, Pictures or Download. */
class ListFolderSaveDialog(private val activity: Activity) : Dialog(activity) {
    interface ListFolderSaveListener {
        fun onPathSave(path: String)
    }

    private var callback: ListFolderSaveListener? = null

    fun setCallbackListFolderSaveListener(callback: ListFolderSaveListener) {
        this.callback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val name = activity.getString(R.string.main_name_app)
        // The list order fixes the row index: DCIM 0, Movies 1, Pictures 2, Download 3. The same
        // list both labels the rows and resolves the tapped index, so label and result match.
        val folders = listOf(
            Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MOVIES,
            Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DOWNLOADS
        ).map { File(Environment.getExternalStoragePublicDirectory(it), name).absolutePath }
        setContentView(choiceListView(activity, folders) {
            // Only the path string is passed on; no folder is created here.
            callback?.onPathSave(folders[it])
            dismiss()
        })
    }
}
