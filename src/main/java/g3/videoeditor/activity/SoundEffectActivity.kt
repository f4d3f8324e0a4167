/*
 * Reuses the whole music chooser; only the list path on the content server and the title change,
 * so picking, downloading and the result extras all work as in the parent.
 */
package g3.videoeditor.activity

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import g3.videoeditor.R

/** The music chooser on the content server's list of sound effects. */
class SoundEffectActivity : LibraryMusicActivity() {
    override val mPathListOnline = "sound_effect/list_sound_effect.json"
    override val mTitleOnline = R.string.library_music_title_sound_effect

    companion object {
        /**
         * A separate launcher is needed because the parent's companion always opens
         * LibraryMusicActivity.
         */
        fun startActivityLibraryMusicFromHome(activity: Activity, launcher: ActivityResultLauncher<Intent>, type: String) {
            launcher.launch(Intent(activity, SoundEffectActivity::class.java).putExtra(KEY_TYPE_MUSIC, type))
        }
    }
}
