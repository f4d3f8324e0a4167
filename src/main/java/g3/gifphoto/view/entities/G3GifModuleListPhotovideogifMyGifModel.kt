/*
 * One GIF entry: its name, type and file path, all nullable.
 */
package g3.gifphoto.view.entities

class G3GifModuleListPhotovideogifMyGifModel {
    var nameMyGif: String? = null
    var typeMyGif: String? = null
    var pathMyGif: String? = null
}
