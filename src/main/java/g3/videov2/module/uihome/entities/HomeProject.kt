package g3.videov2.module.uihome.entities

/** A saved project as the home lists it: key in ManagerData, thumbnail path, name, duration and date texts. */
data class HomeProject(
    val key: String,
    val path: String,
    val name: String,
    val duration: String,
    val date: String
)
