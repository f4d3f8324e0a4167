/*
 * When invoked, it makes the given editor activity save the video using the resolution fixed at
 * construction.
 */
package g3.videoeditor.activity

internal class PopupQualitySaveAction4(private val activity: MainEditorActivity, private val resolution: Int) : () -> Unit {
    override fun invoke() {
        saveWithResolution()
    }

    fun saveWithResolution() {
        activity.saveVideoWithResolution(resolution)
    }
}
