/*
 * Progress dialog the user cannot dismiss; its text is a progress number formatted into a string
 * resource.
 */
package g3.gifphoto.view.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import g3.gifphoto.modulelistphotovideogif.R

/** Progress dialog shown while a GIF is split into frames. */
class G3GifModuleListPhotovideogifDiaLogSaveTrimVideo(activity: Activity) : Dialog(activity) {
    init {
        setContentView(R.layout.g3_gif_module_listphotovideogif_dialog_processing)
        setCancelable(false)
    }

    fun showDialog() {
        // Resets the text to 0 so that a reused dialog does not show the previous run's progress.
        updateTextProgress(0)
        show()
    }

    fun updateTextProgress(progress: Int) {
        findViewById<TextView>(R.id.g3DiaLogprocessingTvProgress).text =
            context.getString(R.string.g3_gif_module_listphotovideogif_processing, progress)
    }
}
