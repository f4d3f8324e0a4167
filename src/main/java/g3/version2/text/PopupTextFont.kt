/*
 * Drives a popup that lets the user pick a typeface for the current text sticker from a
 * four-column grid. onCreate builds the adapter with an empty list and fills it from a background
 * coroutine. reloadFont and the callback from the online font view refill it the same way on the
 * UI thread, each through addFont, which rebuilds the shared arrayList from two empty entries, the
 * bundled asset fonts and the fonts unpacked to internal storage. Tapping position 0 opens the
 * online font view when a network is available; any other position passes that entry's path and
 * index to the sticker controller and redraws the timeline's photos. show, fillData and
 * notifyChange mark the font index read from the sticker, and onBack resets the mark to position
 * 0.
 */
package g3.version2.text

import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import g3.videoeditor.R
import g3.version2.BaseUI
import g3.version2.text.font.CustomTextLayoutFont
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.apdapter.FontTextStickerAdapter
import g3.videoeditor.customView.CustomViewMain
import g3.videoeditor.myinterface.OnItemClickSticker
import g3.videoeditor.util.AppUtil
import java.io.File
import java.io.IOException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibKotlin

/**
 * onCreate must run before show, fillData or the refresh methods, because only it creates the
 * adapter and binds the grid; until then their adapter calls are skipped by null checks.
 */
class PopupTextFont(
    private val mainEditorActivity: MainEditorActivity?,
    private val layoutParent: FrameLayout,
    private val idTitle: Int,
    private val idLayout: Int
) : BaseUI(mainEditorActivity, layoutParent, idTitle, idLayout), OnCustomClickListener {
    private var fontTextStickerAdapter: FontTextStickerAdapter? = null
    private var recyclerViewListFontTextSticker: RecyclerView? = null
    val tag = "PopupTextColor"
    /**
     * Scratch list that only initListFont and addFont write, and only inside the synchronized
     * addFont, which hands out copies, so the adapter never holds this instance.
     */
    val arrayList = ArrayList<String>()
    override fun onCreate() {
        btnApplyForAll?.visibility = View.INVISIBLE
        recyclerViewListFontTextSticker =
            layout?.findViewById(R.id.recyclerViewListFontTextSticker)
        // Item width is about 20.8% of the screen width and height is half of that, both truncated
        // to int; a 1080 px screen gives items of roughly 225 by 112 px.
        val widthOfItem: Float? = mainEditorActivity?.let { AppUtil.getWidthScreen(it) * 0.20833333f }
        val heightOfItem: Int? = widthOfItem?.times(0.5f)?.toInt()
        fontTextStickerAdapter = FontTextStickerAdapter(
            mainEditorActivity!!, ArrayList<String>(),
            widthOfItem!!.toInt(), heightOfItem!!
        )
        fontTextStickerAdapter!!.setOnItemClick(object : OnItemClickSticker {
            // position indexes listData, whose entries 0 and 1 are both empty strings from
            // initListFont; only position 0 is handled specially here.
            override fun OnItemClick(position: Int) {
                // The first item opens the online font list
                if (position == 0) {
                    // Without a connection only a short toast is shown and the online view stays
                    // hidden.
                    if (UtilLibKotlin.isConnectedToNetwork(mainEditorActivity)) {
                        mainEditorActivity!!.findViewById<CustomTextLayoutFont>(R.id.customTextLayoutFont)!!.visibility =
                            View.VISIBLE
                        showListFontOnline()
                    } else {
                        Toast.makeText(
                            mainEditorActivity,
                            mainEditorActivity!!.getResources()
                                .getString(R.string.general_util_no_internet),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    val customViewMain: CustomViewMain? =
                        mainEditorActivity!!.findViewById<CustomViewMain>(R.id.customViewMain)
                    if (customViewMain != null) {
                        val controllerTextSticker = customViewMain.controllerTextSticker
                        if (controllerTextSticker != null) {
                            // Passes the font path together with its grid position; a missing view
                            // or controller at any step skips the change silently.
                            controllerTextSticker.setTypeFace(
                                fontTextStickerAdapter?.listData!!.get(position),
                                position
                            )
                        }
                    }
                    // The photo redraw runs even when the typeface call above was skipped; a null
                    // at any level of the timeline chain skips it.
                    val customTimelineVideo = mainEditorActivity.customTimelineVideo
                    if (customTimelineVideo != null) {
                        val managerPhotos = customTimelineVideo.getManagerPhotos()
                        if (managerPhotos != null) {
                            val controllerPhotos = managerPhotos.getControllerPhotos()
                            if (controllerPhotos != null) {
                                controllerPhotos.refreshDraw()
                            }
                        }
                    }
                }
            }
        }
        )
        // The adapter starts empty, so the grid shows nothing until the coroutine below posts the
        // loaded list.
        recyclerViewListFontTextSticker?.setAdapter(fontTextStickerAdapter)
        recyclerViewListFontTextSticker?.setLayoutManager(
            GridLayoutManager(
                mainEditorActivity, 4
            )
        )

        // Load the font list in the background, then refresh the adapter on the UI thread
        GlobalScope.launch {
            // addFont does its asset listing and directory walk on the coroutine's background
            // thread; listData is cleared, refilled and notified only inside the posted UI
            // runnable.
            val list = addFont()
            mainEditorActivity.runOnUiThread(Runnable {
                if (fontTextStickerAdapter != null) {
                    fontTextStickerAdapter?.listData?.clear()
                }
                if (fontTextStickerAdapter != null) {
                    fontTextStickerAdapter?.listData?.addAll(list)
                }
                if (fontTextStickerAdapter != null) {
                    // The mark is taken from the sticker being edited, so reopening the list keeps
                    // that sticker's font highlighted.
                    val indexFont: Int =
                        mainEditorActivity.findViewById<CustomViewMain>(R.id.customViewMain)?.controllerTextSticker?.itemSticker?.itemStickerData?.indexFont!!
                    fontTextStickerAdapter!!.setPositionSelect(indexFont)
                }
                fontTextStickerAdapter?.notifyDataSetChanged()
            })
        }
    }

    /**
     * Moves the adapter's selection to the sticker's stored indexFont; when the sticker or its
     * data is absent the chain yields null and nothing changes.
     */
    fun notifyChange() {
        val indextFontFirst: Int? =
            mainEditorActivity?.findViewById<CustomViewMain>(R.id.customViewMain)?.controllerTextSticker?.itemSticker?.getItemStickerData()?.indexFont
        if (indextFontFirst != null) {
            fontTextStickerAdapter?.selectPosition(indextFontFirst)
        }

    }

    /**
     * Unlike onCreate, the whole refill, including addFont's disk reads, runs on the UI thread,
     * and the runnable does nothing if the adapter has not been created yet.
     */
    fun reloadFont() {
        mainEditorActivity?.runOnUiThread(Runnable {

            if (fontTextStickerAdapter != null) {
                if (fontTextStickerAdapter != null) {
                    fontTextStickerAdapter?.listData?.clear()
                }
                if (fontTextStickerAdapter != null) {
                    fontTextStickerAdapter?.listData?.addAll(addFont())
                }
                if (fontTextStickerAdapter != null) {
                    val indexFont: Int =
                        mainEditorActivity.findViewById<CustomViewMain>(R.id.customViewMain)?.controllerTextSticker?.itemSticker?.itemStickerData?.indexFont!!
                    fontTextStickerAdapter?.setPositionSelect(indexFont)
                }
                fontTextStickerAdapter?.notifyDataSetChanged()
            }


        })
    }

    /**
     * Opens the online font view through createView and registers a callback that rebuilds the
     * grid from a full rescan by addFont, so newly unpacked fonts appear after the built-in ones.
     */
    private fun showListFontOnline() {

        val customTextLayoutFont: CustomTextLayoutFont =
            mainEditorActivity?.findViewById<CustomTextLayoutFont>(R.id.customTextLayoutFont)!!
        // View.findViewById returns the view itself when its own id matches, so this reaches the
        // same CustomTextLayoutFont found above.
        customTextLayoutFont.findViewById<CustomTextLayoutFont>(R.id.customTextLayoutFont)
            .createView { pathFolder ->
                mainEditorActivity!!.runOnUiThread(Runnable {

                    if (fontTextStickerAdapter != null) {
                        fontTextStickerAdapter?.listData?.clear()
                    }
                    if (fontTextStickerAdapter != null) {
                        fontTextStickerAdapter?.listData?.addAll(addFont())
                    }
                    if (fontTextStickerAdapter != null) {
                        val indexFont: Int =
                            mainEditorActivity.findViewById<CustomViewMain>(R.id.customViewMain)?.controllerTextSticker?.itemSticker?.itemStickerData?.indexFont!!
                        fontTextStickerAdapter?.setPositionSelect(indexFont)
                    }
                    fontTextStickerAdapter?.notifyDataSetChanged()


                })

            }

    }

    /**
     * Clears and refills the shared member list, one caller at a time (the first load runs in the
     * background), and returns a copy of it. Callers copy it into listData with addAll.
     */
    @Synchronized
    private fun addFont(): ArrayList<String> {
        arrayList.clear()
        // Built-in fonts come first and downloaded ones last, so the indexes of built-in fonts
        // stay the same as downloads are added.
        initListFont(mainEditorActivity!!, "FontTextSticker")
        arrayList.addAll(allFontDownload)
        return ArrayList(arrayList)
    }

    private fun initListFont(activity: MainEditorActivity, folderName: String): ArrayList<String> {
        // Together with the insert at index 0 below, this puts two empty entries ahead of the
        // asset paths; assets a.ttf and b.ttf give "", "", assetsFontTextSticker/a.ttf,
        // assetsFontTextSticker/b.ttf.
        arrayList.add("")

        try {
            // assets.list gives the entry names inside the folder; an IOException is printed and
            // leaves only the empty entries.
            val data = activity.assets.list(folderName)
            if (data?.isNotEmpty()!!) {
                for (s in data) {
                    arrayList.add("assets" + folderName + "/" + s)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        arrayList.add(0, "")
        return arrayList
    }

    /**
     * Walks exactly three directory levels below the unzip folder, UNZIP/name/folder/fontFile, and
     * collects only the third-level paths. If the root folder is missing, the result is empty.
     */
    private val allFontDownload: ArrayList<String>
        private get() {
            val arrayList = ArrayList<String>()
            val file: File = File(
                mainEditorActivity!!.filesDir,
                CustomTextLayoutFont.INTERNAL_FONT_FOLDER_UNZIP.toString()
            )
            // A missing root returns the empty list, so a device with no downloads shows only the
            // built-in fonts.
            if (!file.exists()) {
                return arrayList
            }
            // Each level is rebuilt as a path from filesDir rather than from the parent File, and
            // every third-level entry is taken without checking its name or type.
            for (name in file.list()) {
                val file: File = File(
                    mainEditorActivity.filesDir,
                    CustomTextLayoutFont.INTERNAL_FONT_FOLDER_UNZIP + "/" + name
                )
                for (folder in file.list()) {
                    for (fontFile in File(
                        mainEditorActivity.filesDir,
                        CustomTextLayoutFont.INTERNAL_FONT_FOLDER_UNZIP + "/" + name + "/" + folder
                    ).list()) {
                        val file2: File = File(
                            mainEditorActivity.filesDir,
                            CustomTextLayoutFont.INTERNAL_FONT_FOLDER_UNZIP + "/" + name + "/" + folder + "/" + fontFile
                        )
                        try {
                            arrayList.add(file2.path)
                        } catch (exception: java.lang.Exception) {
                        }
                    }
                }
            }
            return arrayList
        }

    /**
     * Syncs the grid's mark and scroll position with the sticker before the base class makes the
     * popup visible.
     */
    override fun show() {
        fillData()
        super.show()
    }

    override fun OnCustomClick(v: View?, event: MotionEvent?) {

    }

    override fun onApplyForAll() {
        super.onApplyForAll()
    }

    /**
     * indexFont is read from the controller itself, not from the sticker's data as in notifyChange
     * and the refresh paths. It is both marked through two adapter setters and used as the scroll
     * target, which lines up because grid positions equal listData indexes.
     */
    override fun fillData() {
        var indexFont: Int =
            mainEditorActivity!!.findViewById<CustomViewMain>(R.id.customViewMain)?.getControllerTextSticker()?.indexFont!!
        Log.d("LOC_VP_FONT","indexFont="+ indexFont);
        if (fontTextStickerAdapter != null) {
            fontTextStickerAdapter!!.setIndexSelected1(indexFont, false)
        }
        if (fontTextStickerAdapter != null) {
            fontTextStickerAdapter!!.setPositionSelect(indexFont)
        }
        if (fontTextStickerAdapter != null) {
            fontTextStickerAdapter!!.notifyDataSetChanged()
        }
        if (recyclerViewListFontTextSticker != null) {
            recyclerViewListFontTextSticker!!.scrollToPosition(indexFont)
        }
    }


    /**
     * Moves the mark to position 0, the online entry, before the base class handles back; the
     * sticker's own typeface is not changed here.
     */
    override fun onBack() {
        if (fontTextStickerAdapter != null) {
            fontTextStickerAdapter!!.selectPosition(0)
        }
        if (fontTextStickerAdapter != null) {
            fontTextStickerAdapter!!.notifyDataSetChanged()
        }
        super.onBack()
    }
}
