package g3.version2.saveproject.itemData

/**
 * A sticker of a project (templates): its file or folder, duration (ms) and size; a photo's text
 * sticker also keeps its text, font (path and position in the font list), animation in (a TypeAnimationText
 * name, "" for none) and style (its downloaded folder, "" for none).
 */
class ItemStickerData(
    var pathFolder: String = "",
    var duration: Int = 0,
    var widthBitmap: Int = 0,
    var heightBitmap: Int = 0,
    var text: String = "",
    var pathFont: String = "",
    var indexFont: Int = 1,
    var typeAnimation: String = "",
    var pathStyle: String = "",
)
