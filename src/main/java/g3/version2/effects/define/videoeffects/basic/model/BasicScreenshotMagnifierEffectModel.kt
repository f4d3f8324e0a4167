/*
 * Stores the settings of a screenshot magnifier effect as min, default, max and current groups for
 * size, scale, position, stroke and blur, plus mScaleCircle. Limits tied to the video's size are
 * read from Video.widthHeightVideo only at construction.
 */
package g3.version2.effects.define.videoeffects.basic.model

import android.graphics.Color
import g3.videoeditor.Video

class BasicScreenshotMagnifierEffectModel {
    var minSize = 0.0f
     var color = Color.BLACK
     var defaultSize = 30.0f
     var maxSize = Video.widthHeightVideo.width.toFloat()
     var sizeCurrent = defaultSize
     var maxScale = (Video.widthHeightVideo.width + Video.widthHeightVideo.height) / 10f
        set(value) {
            field = value
            defaultScale = value/5
        }
     var minScale = 0f
     /**
      * Initialization does not run the maxScale setter, so this reads the initial value. For a
      * 1080x1920 video, maxScale is 3000/10 = 300, so this is 60.
      */
     var defaultScale = maxScale/5
     var scaleCurrent = defaultScale
     var minHorizontal = 0f
     var defaultHorizontal = 50f
     var maxHorizontal = Video.widthHeightVideo.width.toFloat()
     var horizontalCurrent = defaultHorizontal
     var minVertical = 0f
     var defaultVertical = 50f
     var maxVertical = Video.widthHeightVideo.height.toFloat()
     var verticalCurrent = defaultVertical
     var minStrokeSize = 0f
     var defaultStrokeSize = 1f
     var maxStrokeSize = (Video.widthHeightVideo.width+Video.widthHeightVideo.height)/80f
     var strokeSizeCurrent = defaultStrokeSize
     var minBlur = 0f
     var defaultBlur = 1f
     var maxBlur = 25f
     var blurCurrent = 1f
     var sCanvas = 0
     var mScaleCircle = 0f
}
