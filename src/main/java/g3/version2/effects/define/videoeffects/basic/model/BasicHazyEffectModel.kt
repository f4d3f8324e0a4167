/*
 * Holds the hazy effect's blur, size and position ranges. Size and position maxima come from the
 * video dimensions at construction, while blur bounds are constants.
 */
package g3.version2.effects.define.videoeffects.basic.model

import g3.videoeditor.Video

class BasicHazyEffectModel {
    var maxBlur: Float = 25f
    var minBlur: Float = 0f

    var maxSize = Video.getWidthHeightVideo().width.toFloat()
    var defaultSize: Float = 30f
    var sizeCurrent = defaultSize
    var minSize: Float = 0f

    var maxHorizontal = Video.getWidthHeightVideo().width.toFloat()
    var defaultHorizontal: Float = 50f
    var horizontalCurrent = defaultHorizontal
    var minHorizontal = 0f

    var maxVertical = Video.getWidthHeightVideo().height.toFloat()
    var defaultVertical: Float = 50f
    var verticalCurrent = defaultVertical
    var minVertical = 0f

    var defaultBlur: Float = 1f
    /**
     * The blur default starts at 1 inside the fixed 0 to 25 range.
     */
    var blurCurrent: Float = defaultBlur
}
