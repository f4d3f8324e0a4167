package g3.version2.saveproject.itemData

import android.graphics.Color
import g3.version2.editor.customview.mask.MaskView.TypeMask
import g3.version2.filter.TypeFilter
import g3.videoeditor.adjust.ObjDataAdjust
import g3.videoeditor.myenum.TypeBackground

/** One photo of a project: its file, how long it shows (ms) and its edits. */
class ItemPhotoData(
    var pathBitmap: String = "",
    var duration: Int = 3000,
    var widthBitmap: Int = 0,
    var heightBitmap: Int = 0,
    var isLocked: Boolean = false,
    var objDataAdjust: ObjDataAdjust? = ObjDataAdjust(),
    var isCenterCrop: Boolean = false,
    var isCenterInside: Boolean = true,
    var typeBackground: TypeBackground = TypeBackground.COLOR,
    var colorBackground: Int = Color.BLACK,
    var pathBackground: String = "",
    /** Blur radius of the background image (0: sharp). */
    var blurBackground: Int = 0,
    var itemBackgroundDataEditorBackground: ItemBackgroundData? = null,
    var typeFilter: TypeFilter = TypeFilter.NONE,
    var typeMask: TypeMask = TypeMask.NONE,
    /** The transition to the next photo: a camera class's name, a server one's folder <name>/<index> ("" for none). */
    var transition: String = "",
    var itemStickerData: ItemStickerData? = null,
)
