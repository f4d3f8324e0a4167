/*
 * Plain mutable state for one photo; clone gives an independent copy, so that editing one copy
 * leaves the other copy's values and undo and redo lists as they were.
 */
package g3.videoeditor.adjust

/**
 * Adjust values of one photo (0..100 each; the defaults leave the photo unchanged) with its
 * undo/redo history. Saved with the project.
 */
class ObjDataAdjust(
    var mCurrentBrightnessFilter: Int = 50,
    var mCurrentContrastFilter: Int = 50,
    var mCurrentHueFilter: Int = 0,
    var mCurrentSaturationFilter: Int = 50,
    var mCurrentSharpenFilter: Int = 50,
    var mCurrentExposureFilter: Int = 50,
    var mCurrentVignetteFilter: Int = 100,
    var mCurrentFadeFilters: Int = 0,
    var mCurrentShadowFilter: Int = 0,
    var mCurrentHighlightFilter: Int = 100,
    var mCurrentTempFilter: Int = 50,
    var mListUndoAdjust: ArrayList<UndoRedoAdjustModel> = ArrayList(),
    var mListRedoAdjust: ArrayList<UndoRedoAdjustModel> = ArrayList(),
) {
    /**
     * The copy gets new ArrayLists holding the same UndoRedoAdjustModel items. Adding or removing
     * entries stays separate between copies, but the items themselves are shared.
     */
    fun clone(): ObjDataAdjust = ObjDataAdjust(
        mCurrentBrightnessFilter, mCurrentContrastFilter, mCurrentHueFilter, mCurrentSaturationFilter,
        mCurrentSharpenFilter, mCurrentExposureFilter, mCurrentVignetteFilter, mCurrentFadeFilters,
        mCurrentShadowFilter, mCurrentHighlightFilter, mCurrentTempFilter,
        ArrayList(mListUndoAdjust), ArrayList(mListRedoAdjust)
    )
}
