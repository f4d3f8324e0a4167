package g3.videoeditor.adjust

/** One step of the adjust history: all values, and which adjustment (position) was changed. */
class UndoRedoAdjustModel(
    var mCurrentBrightnessFilter: Int,
    var mCurrentContrastFilter: Int,
    var mCurrentHueFilter: Int,
    var mCurrentSaturationFilter: Int,
    var mCurrentSharpenFilter: Int,
    var mCurrentExposureFilter: Int,
    var mCurrentVignetteFilter: Int,
    var mCurrentFadeFilters: Int,
    var mCurrentShadowFilter: Int,
    var mCurrentHighlightFilter: Int,
    var mCurrentTempFilter: Int,
    var position: Int,
)
