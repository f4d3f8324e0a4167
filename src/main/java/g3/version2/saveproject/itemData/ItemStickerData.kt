package g3.version2.saveproject.itemData

/**
 * A sticker of a project (templates): its file or folder, duration (ms) and size; a photo's text
 * sticker also keeps its text and font (path and position in the font list).
 */
class ItemStickerData(
    var pathFolder: String = "",
    var duration: Int = 0,
    var widthBitmap: Int = 0,
    var heightBitmap: Int = 0,
    var text: String = "",
    var pathFont: String = "",
    var indexFont: Int = 1,
)
