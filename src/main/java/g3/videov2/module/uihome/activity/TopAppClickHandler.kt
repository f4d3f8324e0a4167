/*
 * Forwards a top-app click at a position to the home listener's matching item.
 */
package g3.videov2.module.uihome.activity

internal class TopAppClickHandler(private val uiHome: UiHomeActivity) : (Int) -> Unit {

    override fun invoke(pos: Int) {
        // Nothing happens when mOnHomeListener is null.
        uiHome.mOnHomeListener?.onClickTopApp(uiHome.mListDataTopApp[pos])
    }
}
