package g3.version2.text

object ConfigDataText {
    /** A text animation of the list: its title and its type (the name of its preview GIF). */
    class DataTextAnimation<T>(var title: String, var type: T)
}
