package g3.videoeditor.database

/** The exposure (light overlay) library: its folders. */
class ExposureModel(var list: List<ListFolder>? = null)
