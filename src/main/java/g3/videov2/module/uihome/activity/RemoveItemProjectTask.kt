/*
 * Deletes every project in AllProjectView's delete list by key through removeProject, then hides
 * the loading indicator and the delete layout on the UI thread and returns the project view.
 */
package g3.videov2.module.uihome.activity

import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.view.AllProjectView

internal class RemoveItemProjectTask(private val uiHome: UiHomeActivity) {

    fun execute() {
        val size =
            uiHome.findViewById<AllProjectView>(R.id.allProjectView).mListVideoDelete.size
        for (i in 0 until size) {
            // Only the last entry passes true. With 3 keys, indexes 0 and 1 pass false and index 2
            // passes true.
            if (i == uiHome.findViewById<AllProjectView>(R.id.allProjectView).mListVideoDelete.size - 1) {
                uiHome.removeProject(
                    uiHome.findViewById<AllProjectView>(R.id.allProjectView).mListVideoDelete[i].key,
                    true
                )
            } else {
                uiHome.removeProject(
                    uiHome.findViewById<AllProjectView>(R.id.allProjectView).mListVideoDelete[i].key,
                    false
                )
            }
        }
        uiHome.runOnUiThread {
            uiHome.showLoading(false)
            uiHome.hideLayoutDelete()
            uiHome.findViewById<AllProjectView>(R.id.allProjectView)
                .onBackView { }
        }
    }
}
