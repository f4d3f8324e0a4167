/*
 * Serves as the base for full-screen dialogs that offer a single choice among
 * SettingScreenRecordModel items. Subclasses supply the items through getData and the heading
 * through getTitleDialog. onCreate picks the initially flagged item as the current one and shows
 * the list through BaseStringAdapter. Each selection updates the current item and is forwarded as
 * onItemSelected. Confirm passes the current item to saveData, which reports onSaveData, and then
 * closes the dialog. Helpers read the real display width and stored values for subclasses.
 */
package g3.bip.screenrecordermodule.preferences

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import g3.bip.screenrecordermodule.R
import g3.bip.screenrecordermodule.adapter.BaseStringAdapter
import g3.bip.screenrecordermodule.model.SettingScreenRecordModel
import g3.bip.screenrecordermodule.ui.ScreenRecorderActivity
import g3.bip.screenrecordermodule.utils.ScreenRecordingUtils

abstract class BaseScreenRecordDialog(private val mActivity: ScreenRecorderActivity) : Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
    private var recyclerView: RecyclerView? = null
    private var progressBar: View? = null
    var callback: IBaseDialogCallback? = null
    /**
     * Starts as the flagged item from getData and is replaced on each selection in the adapter. It
     * stays null if no item is flagged and none is tapped.
     */
    private var mCurrentData: SettingScreenRecordModel? = null
    private var listData: ArrayList<SettingScreenRecordModel>? = null
    private var title: String? = ""

    interface IBaseDialogCallback {
        fun onItemSelected(setting: SettingScreenRecordModel)
        fun onSaveData(setting: SettingScreenRecordModel)
    }

    fun setCallbackDialog(callback: IBaseDialogCallback) {
        this.callback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackgroundTrans()
        setContentView(R.layout.layout_resolution_screen_record)
        progressBar = findViewById(R.id.appsProgressBar)
        recyclerView = findViewById(R.id.appsRecyclerView)
        // Called once per onCreate. The returned models go to the adapter, which flips their
        // isSelected flags in place.
        listData = getData()
        if (listData != null) {
            // If several items are flagged, the last one wins. For example, with items 1 and 3
            // both selected, item 3 becomes current.
            for (data in listData!!) {
                if (data.isSelected) {
                    mCurrentData = data
                }
            }
        }
        title = getTitleDialog()
        init()
    }

    /**
     * Returning null leaves the list without an adapter, and confirming then saves nothing.
     */
    abstract fun getData(): ArrayList<SettingScreenRecordModel>?

    abstract fun getTitleDialog(): String?

    private fun setBackgroundTrans() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(R.drawable.mylibsutil_bg_null)
        setCancelable(true)
    }

    private fun init() {
        val title = findViewById<TextView>(R.id.titleDialog)
        title?.text = this.title
        val btnConfirm = findViewById<TextView>(R.id.btnCancelDialog)
        // The button saves first and closes second. Both steps are open methods, so subclasses can
        // change either one.
        btnConfirm?.setOnClickListener {
            saveData(mCurrentData)
            closeDialog()
        }
        val btnCancel = findViewById<TextView>(R.id.compressTvCancel)
        // Cancel closes through closeDialog without saving.
        btnCancel?.setOnClickListener { closeDialog() }
        val rootView = findViewById<RelativeLayout>(R.id.rootViewDialog)
        // A tap on the root layout calls dismiss directly and skips any closeDialog override.
        rootView?.setOnClickListener { dismiss() }
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context)
        recyclerView!!.layoutManager = layoutManager
        // The data comes straight from getData with no background load, so the progress bar is
        // hidden and the confirm button shown at once.
        hideProcessBar()
        val adapter = if (listData != null) BaseStringAdapter(listData!!) else null
        recyclerView!!.adapter = adapter
        // The adapter fires only when the selection changes to a new item, so onItemSelected never
        // repeats for the item already chosen.
        adapter?.setOnClick(object : BaseStringAdapter.OnItemClicked {
            override fun onItemClick(item: SettingScreenRecordModel) {
                mCurrentData = item
                if (mCurrentData != null) {
                    if (callback != null) {
                        callback!!.onItemSelected(mCurrentData!!)
                    }
                }
            }
        })
    }

    protected open fun closeDialog() {
        dismiss()
    }

    /**
     * The callback hears nothing when no item is current or no callback is set.
     */
    protected open fun saveData(mCurrentData: SettingScreenRecordModel?) {
        if (mCurrentData != null) {
            if (callback != null) {
                callback!!.onSaveData(mCurrentData)
            }
        }
    }

    private fun hideProcessBar() {
        if (progressBar != null) progressBar!!.visibility = View.GONE
        val btnConfirm = findViewById<TextView>(R.id.btnCancelDialog)
        btnConfirm?.visibility = View.VISIBLE
    }

    /**
     * getRealMetrics gives the full display size, including areas taken by system decorations.
     */
    open fun getRealDisplayMetrics(): DisplayMetrics {
        val metrics = DisplayMetrics()
        val display = (mActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        display.getRealMetrics(metrics)
        return metrics
    }

    open fun getScreenWidth(metrics: DisplayMetrics): Int {
        return metrics.widthPixels
    }

    /**
     * Reports the native resolution as the real display width alone, in text form; a display 1080
     * pixels wide gives "1080".
     */
    open fun getNativeRes(): String? {
        return getScreenWidth(getRealDisplayMetrics()).toString()
    }

    /**
     * Passes through to ScreenRecordingUtils.getValue. The result takes the type of the default
     * value.
     */
    open fun <T> getValue(key: String, def: T): T {
        return ScreenRecordingUtils.getValue(key, def)
    }
}
