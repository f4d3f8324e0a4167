package g3.videov2.module.uihome.entities

/** A GIF or photo of the app's gallery folders. */
data class GifModel(val name: String, val path: String, val type: Int)
