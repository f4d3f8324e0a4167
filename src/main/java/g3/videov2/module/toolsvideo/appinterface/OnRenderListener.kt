package g3.videov2.module.toolsvideo.appinterface

/** DialogRender's back button / back key: the owner cancels the render. */
interface OnRenderListener {
    fun onBack()
}
