package g3.version2.saveproject.itemData

/** The project's music: its file and the speed it plays at (1 = as recorded). */
class ItemViewData(var pathMusic: String = "", var speedAudio: Float = 1f)
