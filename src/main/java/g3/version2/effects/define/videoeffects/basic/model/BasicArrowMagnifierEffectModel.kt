/*
 * Holds the arrow magnifier's adjustable settings, each as a minimum, default, current and maximum
 * value, with every current value starting at its default. Size, scale, position and stroke maxima
 * come from the video's width and height when the model is built, so later size changes don't
 * reach them unless they are reassigned. Blur bounds are constants. Nothing here keeps a current
 * value inside its range.
 */
package g3.version2.effects.define.videoeffects.basic.model

import android.graphics.Color
import g3.videoeditor.Video

class BasicArrowMagnifierEffectModel {
    var color = Color.BLACK

    var maxSize = Video.getWidthHeightVideo().width.toFloat()
    var defaultSize: Float = 30f
    var sizeCurrent = defaultSize
    var minSize: Float = 0f

    // Changing the maximum scale also moves the default scale to a fifth of it
    var maxScale = (Video.getWidthHeightVideo().width.toFloat() + Video.getWidthHeightVideo().height) / 10
        set(value) {
            field = value
            // Only the default follows the new maximum, and scaleCurrent keeps its value. For a
            // 1920x1080 video the initial maximum is 3000 / 10 = 300, with a default of 60.
            defaultScale = value / 5
        }
    var defaultScale: Float = maxScale / 5
    var scaleCurrent: Float = defaultScale
    var minScale: Float = 0f

    var maxHorizontal = Video.getWidthHeightVideo().width.toFloat()
    var defaultHorizontal: Float = 50f
    var horizontalCurrent = defaultHorizontal
    var minHorizontal: Float = 0f

    var maxVertical = Video.getWidthHeightVideo().height.toFloat()
    var defaultVertical: Float = 50f
    var verticalCurrent = defaultVertical
    var minVertical: Float = 0f

    var defaultStrokeSize: Float = 1f
    /**
     * The integer sum is divided by a Float, so the result stays fractional: 1920x1080 gives 3000
     * / 80 = 37.5.
     */
    var maxStrokeSize = (Video.getWidthHeightVideo().width + Video.getWidthHeightVideo().height) / 80f
    var strokeSizeCurrent = defaultStrokeSize
    var minStrokeSize: Float = 0f

    var defaultBlur: Float = 1f
    var maxBlur: Float = 25f
    var blurCurrent: Float = defaultBlur
    var minBlur: Float = 0f

    var sCanvas: Int = 0
}
