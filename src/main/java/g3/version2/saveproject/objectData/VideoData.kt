/*
 * A project as ManagerData writes it to and reads it from JSON: its photos in their order under
 * editor, its stickers under sticker, and optional music.
 */
package g3.version2.saveproject.objectData

import g3.version2.saveproject.itemData.ItemPhotoData
import g3.version2.saveproject.itemData.ItemStickerData
import g3.version2.saveproject.itemData.ItemViewData

/** A saved project (or a template's define.json). durationVideo is in seconds. */
class VideoData(
    var nameVideo: String = "",
    var durationVideo: Int = 0,
    var timeLastUpdate: Long = 0,
    var editor: EditorData = EditorData(),
    var sticker: StickerData = StickerData(),
    var music: ItemViewData? = null,
)

/**
 * Its order is the photos' order, and getListImageForEdit returns their paths in that order.
 */
class EditorData(var listItemPhotoData: ArrayList<ItemPhotoData> = ArrayList())

class StickerData(var listItemStickerData: ArrayList<ItemStickerData> = ArrayList())
