package g3.videoeditor.myenum

/** What fills the frame around a photo: a plain colour or an image. */
enum class TypeBackground { COLOR, IMAGE }
