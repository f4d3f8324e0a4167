package g3.version2.editor

import g3.videoeditor.activity.MainEditorActivity

/** The crop panel of the editor; the fit panel makes one and uses nothing of it. */
class PopupEditorCrop(@Suppress("UNUSED_PARAMETER") mainEditorActivity: MainEditorActivity)
