package g3.version2.saveproject.itemData

/** A sticker of a project (templates): its file or folder, duration (ms) and size. */
class ItemStickerData(
    var pathFolder: String = "",
    var duration: Int = 0,
    var widthBitmap: Int = 0,
    var heightBitmap: Int = 0,
)
