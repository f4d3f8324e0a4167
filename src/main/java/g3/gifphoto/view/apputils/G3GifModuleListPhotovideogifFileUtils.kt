package g3.gifphoto.view.apputils

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/** File path of a file or MediaStore Uri, "" when it has none. */
class G3GifModuleListPhotovideogifFileUtils(private val context: Context) {
    fun getPath(uri: Uri?): String {
        if (uri == null) return ""
        if (uri.scheme == "file") return uri.path ?: ""
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst()) return it.getString(0) ?: ""
        }
        return ""
    }
}
