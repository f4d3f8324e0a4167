package g3.videov2.module.toolsvideo.appinterface

/** CustomDurationSeekBarView: the thumb is grabbed, then released on a speed value. */
interface OnCustomDurationSeekBarListener {
    fun onStartChange()
    fun onChange(value: Float)
}
