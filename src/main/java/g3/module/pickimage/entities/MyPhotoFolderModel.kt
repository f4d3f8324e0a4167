package g3.module.pickimage.entities

/** A photo folder (bucket) of the gallery, or all photos when name is the "all" label. */
class MyPhotoFolderModel(
    val name: String?,
    val items: ArrayList<MyPhotoModel> = ArrayList(),
    var isSelected: Boolean = false,
)

class MyPhotoModel(val path: String)
