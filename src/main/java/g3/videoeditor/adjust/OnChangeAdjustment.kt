package g3.videoeditor.adjust

/** What the adjust panel tells its listener as the user edits. */
interface OnChangeAdjustment {
    fun onReset()
    fun onStartTrackingTouch()
    fun onStopTrackingTouch()
    fun onUndoRedo()
    fun onProgressChanged()
}
