/*
 * Hands over picked videos: one VideoItem, or several as an ArrayList.
 */
package g3.videov2.module.selectvideo.appinterface

import g3.videov2.module.medialoader.bean.VideoItem

interface PickVideoListener {
    fun onClickSelectOneVideo(videoItem: VideoItem)
    fun onClickSelectManyVideo(listVideoItem: ArrayList<VideoItem>)
}
