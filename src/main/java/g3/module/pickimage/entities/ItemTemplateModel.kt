package g3.module.pickimage.entities

/**
 * One slot of a template: a photo (filled by the picker unless locked) or a sticker (indexSticker
 * into the template's stickers). md5PathFileOld identifies the template's own file.
 */
class ItemTemplateModel(
    var pathFile: String = "",
    var duration: Int = 0,
    var widthBitmap: Int = 0,
    var heightBitmap: Int = 0,
    var typeTemplateModel: TypeTemplateModel = TypeTemplateModel.PHOTO,
    var md5PathFileOld: String = "",
    var locked: Boolean = false,
    var indexSticker: Int = 0,
)
