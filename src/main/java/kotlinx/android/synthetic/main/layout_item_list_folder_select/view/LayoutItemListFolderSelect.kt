/*
 * Extensions on a row's View that return its children by id, searching the receiver and its
 * descendants on every read.
 */
package kotlinx.android.synthetic.main.layout_item_list_folder_select.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import g3.module.pickimage.R

// Hand-made view accessors of layout_item_list_folder_select (no synthetic plugin in Kotlin 2).
val View.squareImage: View get() = findViewById(R.id.squareImage)
/**
 * Typed ImageView and TextView so callers reach their setters without casting.
 */
val View.mgImageIvAllFilePickFolder: ImageView get() = findViewById(R.id.mgImageIvAllFilePickFolder)
val View.mgImageTxNameAllFolder: TextView get() = findViewById(R.id.mgImageTxNameAllFolder)
val View.mgImageTxListSizeFolder: TextView get() = findViewById(R.id.mgImageTxListSizeFolder)
val View.viewSelectFolderGif: View get() = findViewById(R.id.viewSelectFolderGif)
