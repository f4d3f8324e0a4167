package g3.videoeditor.exposure

import g3.version2.editor.background.adapter.TitleLibraryBackgroundAdapter

/** The exposure library's category titles: the same strip as the background library's. */
typealias TitleLibraryExposureAdapter = TitleLibraryBackgroundAdapter
