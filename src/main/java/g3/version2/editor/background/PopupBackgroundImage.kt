/*
 * Shows a panel in the editor that sets an image as the background of the current photo, taken
 * from a remote library or from a gallery photo, and blurred by the amount on a seekbar. show()
 * fetches the library, then builds a category strip and a flat item strip; scroll listeners and
 * autoScrollPositionTitle keep the two strips in step. An item click goes through
 * downloadBackground (a cache file or a Glide download) and then onDownloadBackgroundSuccess to
 * applyBackground. The pick button goes through a permission check, then the picker activity, the
 * launcher registered in init, loadBitmapBackground and finally applyBackground. applyBackground
 * and onApplyForAll share the last link, bitmap, library item and blur, so the seekbar and "apply
 * for all" always act on whatever was applied last.
 */
package g3.version2.editor.background

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.activity.MainPickImageActivity
import g3.videoeditor.database.APIFactory
import g3.videoeditor.database.BackgroundModel
import g3.videoeditor.myenum.TypeBackground
import g3.videoeditor.myinterface.OnItemClickSticker
import g3.videoeditor.util.AppUtil
import g3.version2.BaseUI
import g3.version2.WidthHeight
import g3.version2.editor.background.adapter.EditorBackgroundAdapter
import g3.version2.editor.background.adapter.TitleLibraryBackgroundAdapter
import g3.version2.photos.ControllerPhotos
import g3.version2.photos.ItemPhoto
import g3.version2.saveproject.itemData.ItemBackgroundData
import g3.videov2.module.permissionutils.utils.PermissionConstants
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin
import mylibsutil.util.T

class PopupBackgroundImage(
    private val mainEditorActivity: MainEditorActivity?,
    private val layoutParent: FrameLayout, private val idTitle: Int,
    private val idLayout: Int,
) : BaseUI(mainEditorActivity, layoutParent, idTitle, idLayout), OnCustomClickListener {


    val tag = "PopupBackgroundImage"
    private var myHandler: Handler? = null
    var itemPhotoCurrent: ItemPhoto? =
        mainEditorActivity?.customTimelineVideo?.managerPhotos?.controllerPhotos?.itemPhotoCurrent

    var recyclerViewBackground: RecyclerView? = null
    var recyclerViewCate: RecyclerView? = null
    var btnBackgroundImagePick: LinearLayout? = null
    var tvSeekbarBackground: TextView? = null
    var seekbarBackground: SeekBar? = null

    /**
     * Seekbar value, kept between images, so a newly chosen image gets the last chosen blur.
     */
    var backgroundBlur: Int = 0
    /**
     * The scaled bitmap applied last. It is null after the "none" cell, which makes onApplyForAll
     * fall back to a black color.
     */
    var bitmapBackgroundImage: Bitmap? = null
    /**
     * The link or file path applied last. onStopTrackingTouch reapplies it with the new blur.
     */
    var linkBackgroundImage: String = ""
    var isResult = false

    var apiFactory: APIFactory? = null
    /**
     * The library response. getList and initEditorBackgroundAdapter read its folder list with !!,
     * so they must run only after fetchDataFromUrl succeeds.
     */
    var backgroundModel: BackgroundModel? = null
    /**
     * Square cell size for the item strip. It stays 1x1 until initEditorBackgroundAdapter measures
     * the view.
     */
    var widthHeightItemOverlay: WidthHeight = WidthHeight(1, 1)
    var titleLibraryPresetAdapter: TitleLibraryBackgroundAdapter? = null
    /**
     * Set by choosePhoto just before asking for the permission. Like any lateinit, reading it
     * before the first assignment throws.
     */
    lateinit var onRequestPermissionSuccessListener: () -> Unit
    /**
     * Flat item list. Index 0 is the "none" cell, followed by every file of every folder in folder
     * order, and each item's positionInAdapter equals its index.
     */
    var listDataBg = ArrayList<ItemBackgroundData>()
    var editorBackgroundAdapter: EditorBackgroundAdapter? = null

    /**
     * Category position that autoScrollPositionTitle handled last; the next call compares against
     * it to tell the scroll direction.
     */
    private var positionState = 0
    private var isOnLayoutChangeOfRecyclerViewOverlay = false
    /**
     * True while the item strip is dragging or settling. While it is true, onIndexCateChange does
     * not auto-scroll the category strip.
     */
    var isRecyclerViewOverlayScroll = false
    /**
     * Library item of the current background, or null for a gallery photo or the "none" cell.
     */
    var itemBackgroundData: ItemBackgroundData? = null

    var resultLauncher: ActivityResultLauncher<Intent>? = null

    var workRunnable: Runnable? = null

    init {
        // The androidx result API expects registration before the activity reaches STARTED, so
        // this happens at construction rather than at click time.
        resultLauncher = mainEditorActivity?.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val intent: Intent? = result.data
                val bundle =
                    intent?.extras
                // The picker returns paths under "KEY_GET_IMAGE" and only the first is used. A
                // cancel, a missing list or an empty list changes nothing.
                val listPath =
                    bundle?.getStringArrayList("KEY_GET_IMAGE")
                if (listPath != null) {
                    if (listPath.size != 0) {
                        loadBitmapBackground(listPath[0]) {
                            // a gallery photo has no library item
                            itemBackgroundData = null
                            this.applyBackground(listPath[0], it)
                        }
                    }
                }
            }
        }
    }

    /**
     * The link is stored even when resource is null. itemBackgroundData is the library item
     * onDownloadBackgroundSuccess set, or null for a gallery photo or the "none" cell. The photo gets
     * the image and backgroundBlur, which it blurs the image by.
     */
    private fun applyBackground(link: String, resource: Bitmap?) {
        bitmapBackgroundImage = resource
        linkBackgroundImage = link
        // Only a non-null image is scaled. A null passes through, so the controller gets the link
        // with no bitmap.
        bitmapBackgroundImage?.let {
            bitmapBackgroundImage = ControllerPhotos.scaleBitmapItemPhoto(
                it,
            )
        }
        // The fields are updated first so that onApplyForAll and the seekbar reuse exactly what
        // was sent here.
        mainEditorActivity?.customTimelineVideo?.managerPhotos?.controllerPhotos?.setBackgroundImage(
            link, bitmapBackgroundImage, itemBackgroundData, backgroundBlur,
        )
        mainEditorActivity?.customTimelineVideo?.managerPhotos?.controllerPhotos?.refreshDraw()
    }

    /**
     * Selects position 0, the "none" cell, and rebinds the whole list.
     */
    fun setNotifyItem() {
        editorBackgroundAdapter?.setIndexSelected1(0, false)
        editorBackgroundAdapter?.notifyDataSetChanged()
    }

    override fun onCreate() {
        btnBackgroundImagePick = layout?.findViewById(R.id.btnBackgroundImagePick)
        recyclerViewBackground = layout?.findViewById(R.id.recyclerViewBackground)
        recyclerViewCate = layout?.findViewById(R.id.recyclerViewCateBackground)
        tvSeekbarBackground = layout?.findViewById(R.id.tvSeekbarBackground)
        seekbarBackground = layout?.findViewById(R.id.seekbarBackground)

        // The layout must contain the seekbar and the pick button, because both are dereferenced
        // with !!.
        seekbarBackground!!.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Only user drags update the blur. A programmatic setProgress leaves
                // backgroundBlur and the label as they were.
                if (fromUser) {
                    setProgressChange(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // The photo is re-blurred once, on release, not on every tick. For example, dragging
            // from 0 to 40 updates the label at each step and applies blur 40 once; with no image
            // set, only the value is stored.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (seekBar != null) {
                    setProgressChange(seekBar.progress)
                    bitmapBackgroundImage?.let { applyBackground(linkBackgroundImage, it) }
                }
            }
        })

        // Touches on the pick button are routed to OnCustomClick on this object.
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            btnBackgroundImagePick!!,
            this,
        )
    }

    private fun setProgressChange(progress: Int) {
        backgroundBlur = progress
        tvSeekbarBackground!!.text = backgroundBlur.toString()
    }

    /**
     * Copies the current image, library item and blur to every photo. After the "none" cell or
     * before any image is chosen, every photo gets plain black instead.
     */
    override fun onApplyForAll() {
        super.onApplyForAll()

        if (bitmapBackgroundImage != null) {
            mainEditorActivity?.customTimelineVideo?.managerPhotos?.controllerPhotos?.applyAllBackgroundImage(
                linkBackgroundImage,
                bitmapBackgroundImage, itemBackgroundData, backgroundBlur,
            )
        } else {
            mainEditorActivity?.customTimelineVideo?.managerPhotos?.controllerPhotos?.applyAllBackgroundColor(
                Color.BLACK,
            )
        }
        mainEditorActivity?.customTimelineVideo?.managerPhotos?.controllerPhotos?.refreshDraw()
        mainEditorActivity?.showToastApplyForAll()
    }


    override fun OnCustomClick(view: View?, motionEvent: MotionEvent?) {
        // A null view throws here. Any other view than the pick button is ignored.
        if (view!! == btnBackgroundImagePick) {
            choosePhoto()
        }
    }

    private fun choosePhoto() {
        // Both branches call ConfigCameraG.initFolder before the picker opens; without the
        // permission the same steps are deferred to the listener.
        if (ContextCompat.checkSelfPermission(
                mainEditorActivity!!,
                PermissionConstants.permissionReadImages
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            ConfigCameraG.initFolder(mainEditorActivity)
            pickImages()
        } else {
            // the picker is opened once the permission is granted
            onRequestPermissionSuccessListener = {
                ConfigCameraG.initFolder(mainEditorActivity)
                pickImages()
            }
            mainEditorActivity.requestPermissionStorage()
        }
    }

    private fun pickImages() {
        // The extra tells the picker to return a single photo, which comes back through
        // resultLauncher's callback in init.
        val intent = Intent(mainEditorActivity!!, MainPickImageActivity::class.java)
        intent.putExtra("KEY_PICK_IMAGE", "PICK_A_PHOTO")
        resultLauncher!!.launch(intent)
    }

    /**
     * Decodes the full-size file on a background dispatcher and calls back on the main thread;
     * applyBackground scales the image afterwards. An empty path returns before the loading
     * indicator appears. A file that fails to decode only hides the indicator and skips onSuccess.
     */
    private fun loadBitmapBackground(linkUrl: String, onSuccess: (Bitmap) -> Unit) {
        if (linkUrl.isEmpty()) {
            return
        }
        mainEditorActivity?.showLoading()

        GlobalScope.launch {
            val bitmap = BitmapFactory.decodeFile(linkUrl)
            withContext(Dispatchers.Main) {
                mainEditorActivity?.hideLoading()
                if (bitmap != null) {
                    onSuccess(bitmap)
                }
            }
        }
    }

    override fun show() {
        // Every show fetches the library again and rebuilds both adapters before the panel
        // appears.
        fillData()

        super.show()
    }

    override fun fillData() {
        fetchDataFromUrl {
            initAdapterTitle()
            initEditorBackgroundAdapter()
         }
    }

    /**
     * On success the model is stored and the indicator hidden before the callback builds the
     * adapters. On failure a toast is shown and the panel closes. A response without a folder list
     * throws at the !! below.
     */
    private fun fetchDataFromUrl(onFetchSuccess: () -> Unit) {
        mainEditorActivity?.showLoading()
        apiFactory = APIFactory(mainEditorActivity!!)
        apiFactory?.getLibraryBackground({
            backgroundModel = it
            val size = backgroundModel?.listFolder!!.size
            Log.d(tag, "size = $size")
            mainEditorActivity?.hideLoading()
            onFetchSuccess.invoke()
         }, {
            T.show(R.string.download_fail)
            mainEditorActivity?.hideLoading()
            hide()
         })
    }

    private fun initAdapterTitle() {
        titleLibraryPresetAdapter = TitleLibraryBackgroundAdapter(
            mainEditorActivity!!,
            backgroundModel?.listFolder,
        )

        titleLibraryPresetAdapter?.setOnItemClick(object : OnItemClickSticker {
            override fun OnItemClick(position: Int) {
                // A category tap is not a strip scroll, so the flag is cleared to let
                // onIndexCateChange move the category strip.
                isRecyclerViewOverlayScroll = false
                showCate(position)
            }
        })

        recyclerViewCate?.adapter = titleLibraryPresetAdapter
        recyclerViewCate?.layoutManager =
            LinearLayoutManager(mainEditorActivity, RecyclerView.HORIZONTAL, false)
    }

    /**
     * Scrolls the item strip to the first item of the tapped category. Moving forward, it targets
     * two items past it, for example index 42 for a category starting at 40. Moving back, it
     * targets one item before it, clamped at 0. If no item has that category, nothing scrolls, and
     * nothing happens before the adapter exists.
     */
    private fun showCate(indexCate: Int) {
        val adapter = editorBackgroundAdapter ?: return
        val list = adapter.listData
        val count = list.size
        for (index in 0 until count) {
            if (list[index].indexCate == indexCate) {
                if (adapter.indexCate < indexCate) {
                    recyclerViewBackground?.scrollToPosition(
                        (index + 2)
                    )
                } else {
                    var indexScroll = index - 1
                    if (indexScroll < 0) {
                        indexScroll = index
                    }
                    recyclerViewBackground?.scrollToPosition(
                        indexScroll
                    )
                }
                break
            }
        }
    }

    /**
     * Rebuilds listDataBg from scratch. For example, folders of 3 and 2 files give "none" at 0,
     * category 0 at 1 to 3, and category 1 at 4 and 5. File numbers passed for the link are
     * 1-based. A null totalFile or nameFolder throws.
     */
    private fun getList() {
        var indexCate = 0
        listDataBg.clear()
        // position 0: the "none" cell
        listDataBg.add(ItemBackgroundData("", 0, "", 0))

        backgroundModel?.listFolder?.forEach { folder ->
            for (j in 0 until folder.totalFile!!) {
                val link =
                    APIFactory.getLinkDownloadLibraryBackground(backgroundModel!!, folder, (j + 1))
                val item = ItemBackgroundData(
                    link,
                    indexCate,
                    folder.nameFolder!!,
                    listDataBg.size,
                )

                listDataBg.add(item)
            }
            indexCate++
        }
    }

    private fun initEditorBackgroundAdapter() {
        // Does nothing if the view is missing. Otherwise the list is built now, but the adapter
        // only once the view's size is known.
        val view = recyclerViewBackground ?: return
        getList()
        AppUtil.getWidthHeightView(view) { w, _ ->
            // seven items fit in the visible width
            val widthSize = (w - AppUtil.dpToPx(70f, mainEditorActivity!!)) / 7f
            widthHeightItemOverlay =
                WidthHeight(
                    widthSize.toInt(),
                    widthSize.toInt()
                )

            editorBackgroundAdapter =
                EditorBackgroundAdapter(
                    mainEditorActivity!!,
                    listDataBg, widthHeightItemOverlay
                )
            editorBackgroundAdapter?.setOnItemClick(object : OnItemClickSticker {
                override fun OnItemClick(position: Int) {
                    downloadBackground(position)
                }
            })

            val sizeListFolder = backgroundModel!!.listFolder!!.size
            // Maps the adapter's category to a title position, clamped to the last folder. For
            // example, with 5 folders an index of 7 selects 4.
            editorBackgroundAdapter?.onIndexCateChange = { index: Int ->
                var indexSelect = 0
                if (index >= sizeListFolder) {
                    indexSelect = sizeListFolder - 1
                } else if (index < sizeListFolder) {
                    indexSelect = index
                }
                titleLibraryPresetAdapter?.setIndexSelected1(indexSelect)

                recyclerViewCate?.smoothScrollToPosition(indexSelect)
                if (!isRecyclerViewOverlayScroll) autoScrollPositionTitle(
                    indexSelect,
                    titleLibraryPresetAdapter?.itemCount ?: 0,
                    recyclerViewCate as RecyclerView,
                )
            }

            view.adapter = editorBackgroundAdapter
            view.layoutManager =
                LinearLayoutManager(mainEditorActivity, RecyclerView.HORIZONTAL, false)

            // Tracks whether the item strip is moving under the user or a fling, so title
            // scrolling is not doubled during that motion.
            view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    when (newState) {
                        RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> {
                            isRecyclerViewOverlayScroll = true
                        }

                        RecyclerView.SCROLL_STATE_IDLE -> {
                            isRecyclerViewOverlayScroll = false
                        }

                    }
                }

                // The selection follows the scroll. The first visible item becomes selected, and
                // its category drives the title selection and position.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val firstItem =
                        (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    // While isOnLayoutChangeOfRecyclerViewOverlay is false, every scroll sets
                    // ignoreClick on the adapter.
                    if (!isOnLayoutChangeOfRecyclerViewOverlay) editorBackgroundAdapter!!.ignoreClick =
                        true
                    editorBackgroundAdapter!!.setIndexSelected1(firstItem, false)
                    titleLibraryPresetAdapter!!.setIndexSelected1(
                        editorBackgroundAdapter!!.indexCate
                    )
                    autoScrollPositionTitle(
                        editorBackgroundAdapter!!.indexCate,
                        titleLibraryPresetAdapter!!.itemCount,
                        recyclerViewCate as RecyclerView,
                    )
                }
            })

            // restore the selection from the current photo's background
            val backgroundDataCurrent =
                mainEditorActivity?.customTimelineVideo?.managerPhotos?.controllerPhotos?.itemPhotoCurrent?.itemPhotoData?.itemBackgroundDataEditorBackground
            // Stored positions are reused only when the current photo's background type is IMAGE.
            // Any other type, or no stored data, selects the defaults.
            if (backgroundDataCurrent != null) {
                if (mainEditorActivity?.customTimelineVideo?.managerPhotos?.controllerPhotos?.itemPhotoCurrent?.itemPhotoData?.typeBackground == TypeBackground.IMAGE) {
                    titleLibraryPresetAdapter?.setIndexSelected1(backgroundDataCurrent.indexCate)
                    editorBackgroundAdapter?.setIndexSelected1(backgroundDataCurrent.positionInAdapter, false)
                    recyclerViewCate?.scrollToPosition(backgroundDataCurrent.indexCate)
                    recyclerViewBackground?.scrollToPosition(backgroundDataCurrent.positionInAdapter)
                } else defaultItem()
                editorBackgroundAdapter?.notifyDataSetChanged()
            } else {
                defaultItem()
            }
        }
    }

    /**
     * Selects the first category and the "none" cell, and moves both strips to the start.
     */
    private fun defaultItem() {
        titleLibraryPresetAdapter?.setIndexSelected1(0)
        editorBackgroundAdapter?.setIndexSelected1(0, false)
        recyclerViewCate?.scrollToPosition (0)
        recyclerViewBackground?.scrollToPosition(0)
    }


    fun onDownloadBackgroundSuccess(
        linkBackgroundImageParam: String,
        resource: Bitmap,
        itemBackgroundData: ItemBackgroundData,
    ) {
        // Must be set before applyBackground, which passes this field to the controller.
        this@PopupBackgroundImage.itemBackgroundData = itemBackgroundData
        applyBackground(linkBackgroundImageParam, resource)
    }

    /**
     * The "none" cell clears the background. Library items whose folder name is not empty are
     * first looked up in cacheDir by the last segment of their link. Only the network path shows
     * the loading indicator, until the image is ready or fails.
     */
    fun downloadBackground(position: Int) {
        // Clicks that arrive before the adapter is built are ignored.
        editorBackgroundAdapter ?: return
        val linkUrl = listDataBg[position].link
        // The "none" cell sends its empty link with a null bitmap, which clears the image.
        if (position == 0) {
            itemBackgroundData = null
            applyBackground(linkUrl, null)
            return
        }
        // Runs on the main thread; only the File lookup is moved to IO, while the decode below
        // runs on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            if (listDataBg[position].folder.isNotEmpty()) {
                val cachedFile = withContext(Dispatchers.IO) {
                    File(mainEditorActivity?.cacheDir, linkUrl.substringAfterLast('/'))
                }
                if (cachedFile.exists()) {
                    // a file that does not decode is downloaded again
                    BitmapFactory.decodeFile(cachedFile.path)?.let {
                        onDownloadBackgroundSuccess(
                            linkUrl,
                            it,
                            listDataBg[position],
                        )
                        return@launch
                    }
                }
            }

            // Glide keeps both source and transformed data on disk but skips its memory cache. Its
            // callbacks arrive on the main thread.
            mainEditorActivity?.showLoading()
            Glide
                .with(mainEditorActivity!!)
                .asBitmap() // Chỉ định kiểu của Bitmap
                .load(linkUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .into(
                    object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?,
                        ) {
                            mainEditorActivity?.hideLoading()
                            onDownloadBackgroundSuccess(
                                linkUrl,
                                resource,
                                listDataBg[position],
                            )
                        }

                        // On failure only the indicator is hidden and the current background
                        // stays.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            mainEditorActivity?.hideLoading()
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    },
                )
        }
    }

    /**
     * Keeps the selected category visible with room ahead in the direction of travel. With 10
     * titles, moving from 2 to 3 scrolls to 5, while 8 is not below 8 and scrolls to 8. Moving
     * back from 6 to 4 scrolls to 3, and to 1 scrolls to 0.
     */
    private fun autoScrollPositionTitle(position: Int, size: Int, recyclerView: RecyclerView) {
        if (position > positionState) {
            if (position < (size - 2)) {
                recyclerView.scrollToPosition(position + 2)
            } else {
                recyclerView.scrollToPosition(position)
            }
        } else {
            if (position > 1) {
                recyclerView.scrollToPosition(position - 1)
            } else {
                recyclerView.scrollToPosition(0)
            }
        }
        positionState = position
    }
}
