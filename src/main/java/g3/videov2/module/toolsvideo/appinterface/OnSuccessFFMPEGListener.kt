package g3.videov2.module.toolsvideo.appinterface

/**
 * Told by a tool screen when its FFmpeg work has written [pathOut] (may be called off the main
 * thread). onChooseAudio is asked by the tools that take an audio track.
 */
interface OnSuccessFFMPEGListener {
    fun onSuccessFFMPEG(pathOut: String)
    fun onChooseAudio() {}
}
