/*
 * Callback receiving the list position of the tapped item.
 */
package g3.videoeditor.myinterface

interface OnItemClickSticker {
    fun OnItemClick(position: Int)
}
