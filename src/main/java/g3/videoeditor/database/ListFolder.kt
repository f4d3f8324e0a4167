package g3.videoeditor.database

/** A folder of a content library: files 1..totalFile under nameFolder, titled in Vietnamese or English. */
class ListFolder(
    var nameFolder: String? = null,
    var totalFile: Int? = null,
    var nameVi: String? = null,
    var nameEn: String? = null,
)
