package g3.version2.photos.transition

/**
 * One entry of the transitions list: its name (a camera class's name, "" for none), where it comes
 * from, its cover GIF, its category (title index) and its number within the category.
 */
data class ItemDataTransition(
    val nameEn: String,
    val typeTransition: TypeTransition,
    val linkCover: String,
    val indexCate: Int,
    val indexItem: Int,
) {
    /** How a photo saves it: a camera class's name, or a server transition's folder <nameEn>/<indexItem>. */
    val pathTransition get() = if (typeTransition == TypeTransition.CAMERA) nameEn else "$nameEn/$indexItem"
}
