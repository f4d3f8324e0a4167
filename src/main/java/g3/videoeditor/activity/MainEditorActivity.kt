package g3.videoeditor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The photo editor: opens with photos, a saved project (key) or a template (folder with
 * define.json and the photos picked for it), shows the preview, saves the project and exports.
 */
class MainEditorActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    companion object {
        const val KEY_LIST_PATH = "KEY_LIST_PATH"
        const val KEY_PROJECT = "KEY_PROJECT"
        const val KEY_PATH_TEMPLATE = "KEY_PATH_TEMPLATE"

        /** Runs the given launch of the exposure library (a gate: the launch runs at once). */
        var onStartLibrary: (() -> Unit) -> Unit = { it() }

        fun startActivityMainEditor(
            activity: Activity,
            listPath: ArrayList<String>,
            keyProject: String = "",
            pathTemplate: String = "",
        ) {
            activity.startActivity(
                Intent(activity, MainEditorActivity::class.java)
                    .putStringArrayListExtra(KEY_LIST_PATH, listPath)
                    .putExtra(KEY_PROJECT, keyProject)
                    .putExtra(KEY_PATH_TEMPLATE, pathTemplate)
            )
        }

        fun startReEditVideo(activity: Activity, listPath: ArrayList<String>, keyProject: String) =
            startActivityMainEditor(activity, listPath, keyProject)
    }
}
