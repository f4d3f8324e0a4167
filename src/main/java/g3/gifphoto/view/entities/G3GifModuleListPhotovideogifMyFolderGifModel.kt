/*
 * A folder entry: a nullable name and path, plus the list of GIF entries inside it.
 */
package g3.gifphoto.view.entities

class G3GifModuleListPhotovideogifMyFolderGifModel {
    var nameFolderContainerGif: String? = null
    var pathFolderContainerGif: String? = null
    val listGifInFolderG3GifModuleListPhotovideogif: ArrayList<G3GifModuleListPhotovideogifMyGifModel> = ArrayList()
}
