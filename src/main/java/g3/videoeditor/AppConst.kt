package g3.videoeditor

import android.content.Context

object AppConst {
    /** Start-up set-up: the app's folders exist before any screen reads them. */
    fun init(context: Context) {
        ConfigCameraG.initFolder(context)
    }
}
