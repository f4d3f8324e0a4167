/*
 * Receives the list of saved file paths once a save finishes.
 */
package g3.gifphoto.view.appinterface

interface G3ListPhotoOnListenerSaveGifToImage {
    fun onSelectSaveDone(path: ArrayList<String>)
}
