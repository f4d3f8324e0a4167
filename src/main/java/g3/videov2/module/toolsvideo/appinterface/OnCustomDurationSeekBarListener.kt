package g3.videov2.module.toolsvideo.appinterface

/** Speed ruler events of CustomDurationSeekBarView. */
interface OnCustomDurationSeekBarListener {
    /** The thumb was pressed. */
    fun onStartChange()

    /** The thumb was released on [value], the speed factor (0.5 to 3). */
    fun onChange(value: Float)
}
