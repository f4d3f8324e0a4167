/*
 * Receives MediaLoader's folder list on the main thread, once per load.
 */
package g3.videov2.module.medialoader.callback

import g3.videov2.module.medialoader.bean.VideoResult

interface OnVideoLoaderCallBack {
    fun onResult(result: VideoResult)
}
