package g3.videov2.direct.activity.tool

/** A snapped image has been scanned into the gallery: nothing more to do. */
internal class SnapVideoScanDone : () -> Unit {
    override fun invoke() {}
}
