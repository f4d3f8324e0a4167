/*
 * Holds the heart magnifier's settings as minimum, default, current and maximum values, with every
 * current value starting at its default. Maxima for size, scale, position and stroke are read from
 * the video's dimensions when the model is built, and blur keeps constant bounds. Assigning
 * maxScale resets only the default scale. Current values aren't clamped here.
 */
package g3.version2.effects.define.videoeffects.basic.model

import android.graphics.Color
import g3.videoeditor.Video

class BasicHeartMagnifierEffectModel {
    var color = Color.BLACK

    var maxSize = Video.getWidthHeightVideo().width.toFloat()
    var defaultSize: Float = 30f
    var sizeCurrent = defaultSize
    var minSize: Float = 0f

    // Changing the maximum scale also moves the default scale to a fifth of it
    var maxScale = (Video.getWidthHeightVideo().width.toFloat() + Video.getWidthHeightVideo().height) / 2
        set(value) {
            field = value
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

    /**
     * The stroke starts at 0, unlike the arrow and dash models, which start at 1.
     */
    var defaultStrokeSize: Float = 0f
    var maxStrokeSize = (Video.getWidthHeightVideo().width + Video.getWidthHeightVideo().height) / 80f
    var strokeSizeCurrent = defaultStrokeSize
    var minStrokeSize: Float = 0f

    var defaultBlur: Float = 1f
    var maxBlur: Float = 25f
    var blurCurrent: Float = defaultBlur
    var minBlur: Float = 0f

    var sCanvas: Int = 0
}
