/*
 * Callbacks for the actions offered on one GIF; each passes that GIF's path to the implementer.
 */
package g3.gifphoto.view.appinterface

interface G3GifModuleListPhotovideogifOnListenerGifInterface {
    fun onClickGifToVideo(pathGif: String)
    fun onClickGifToImage(path: String)
    fun onClickEditGif(path: String)
    fun onClickEditGifManager(path: String)
    fun onClickCropGif(path: String)
    fun onClickCompressGif(path: String)
}
