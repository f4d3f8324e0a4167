package g3.version2.saveproject.itemData

/** A library background image: its link, category, folder and place in the panel's list. */
class ItemBackgroundData(
    var link: String = "",
    var indexCate: Int = 0,
    var folder: String = "",
    var positionInAdapter: Int = 0,
)
