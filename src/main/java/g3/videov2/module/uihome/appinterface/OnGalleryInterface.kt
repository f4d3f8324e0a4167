/*
 * The callback by which a gallery page hands the path of a tapped file to its host.
 */
package g3.videov2.module.uihome.appinterface

interface OnGalleryInterface {
    fun onClickItem(path: String)
}
