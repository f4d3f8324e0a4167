/*
 * Shows a paged library of exposure entries fetched through APIFactory, with a horizontal title
 * strip kept in step with a ViewPager2. onCreate shows a loading popup and requests the list. On
 * success it stores the model, builds the title adapter and the pager, and restores the last page
 * from pageOld. On failure it dismisses the popup and finishes. Title clicks move the pager, and
 * page selection highlights the title, scrolls the strip through autoScrollPositionTitle and
 * records the page. pageOld sits in the companion object, so it survives between openings until
 * clearCache resets it.
 */
package g3.videoeditor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.R
import g3.videoeditor.database.APIFactory
import g3.videoeditor.database.ExposureModel
import g3.videoeditor.exposure.PageLibraryExposureFragment
import g3.videoeditor.exposure.TitleLibraryExposureAdapter
import g3.videoeditor.myinterface.OnItemClickSticker
import g3.videoeditor.popup.PopupLoading
import g3.videoeditor.util.UtilActivity
import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

class LibraryExposureActivity : FragmentActivity(), OnCustomClickListener {

    companion object {
        const val TAG: String = "LibraryExposureActivity"
        private const val KEY_CACHE = TAG
        var positionOld = -1
        /**
         * Last viewed page, shared across instances and restored on the next onCreate; reset to 0
         * by clearCache.
         */
        var pageOld = 0

        /**
         * The launch runs inside the lambda handed to MainEditorActivity.onStartLibrary, so
         * whether and when the activity starts depends on that callback.
         */
        fun startActivityLibraryExposure(activity: Activity, resultActivity: ActivityResultLauncher<Intent>) {
            MainEditorActivity.onStartLibrary.invoke {
                resultActivity.launch(Intent(activity, LibraryExposureActivity::class.java))
            }
        }

        fun clearCache() {
            pageOld = 0
            positionOld = -1
        }
    }

    var titleLibraryExposureAdapter: TitleLibraryExposureAdapter? = null

    /**
     * Page last passed to autoScrollPositionTitle; comparing against it tells whether the user
     * moved forward or backward. Starts at 0.
     */
    private var positionState = 0

    /**
     * Null until the fetch succeeds; the pager adapter and page callback dereference it with !!,
     * so they are only built after it is assigned.
     */
    var exposureModel: ExposureModel? = null
    var apiFactory: APIFactory? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UtilActivity.requestFullScreen(this)
        setContentView(R.layout.library_exposure_activity)
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(findViewById<RelativeLayout>(R.id.btnBackLibraryExposure), this)
        // The popup is shown before the request and dismissed in both the success and failure
        // callbacks.
        val popupLoading = PopupLoading(this, {})
        popupLoading.show()
        apiFactory = APIFactory(this)
        apiFactory!!.getListLibraryExposure({ exposureModel: ExposureModel ->
            this@LibraryExposureActivity.exposureModel = exposureModel
            Log.d(TAG, "exposureModel = $exposureModel")
            // list!! throws if the fetched model carries no list.
            titleLibraryExposureAdapter = TitleLibraryExposureAdapter(this@LibraryExposureActivity, exposureModel.list!!)
            if (titleLibraryExposureAdapter != null) {
                titleLibraryExposureAdapter!!.setOnItemClick(object : OnItemClickSticker {
                    override fun OnItemClick(position: Int) {
                        (findViewById<View>(R.id.viewPagerExposure) as ViewPager2).setCurrentItem(position, true)
                        // Stored here as well as in onPageSelected, so the remembered page is
                        // current even before the page change is reported.
                        pageOld = position
                    }
                })
            }
            (findViewById<View>(R.id.recyclerViewTitleLibraryExposure) as RecyclerView).adapter = titleLibraryExposureAdapter
            (findViewById<View>(R.id.recyclerViewTitleLibraryExposure) as RecyclerView).layoutManager = LinearLayoutManager(this@LibraryExposureActivity, LinearLayoutManager.HORIZONTAL, false)
            // Created after exposureModel is set, because getItemCount and createFragment read it.
            val pagerAdapter: ExposureViewPagerAdapter = ExposureViewPagerAdapter(this)
            (findViewById<View>(R.id.viewPagerExposure) as ViewPager2).adapter = pagerAdapter
            (findViewById<View>(R.id.viewPagerExposure) as ViewPager2).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    autoScrollPositionTitle(position, this@LibraryExposureActivity.exposureModel!!.list!!.size, findViewById<View>(R.id.recyclerViewTitleLibraryExposure) as RecyclerView)
                    if (titleLibraryExposureAdapter != null) {
                        titleLibraryExposureAdapter!!.setIndexSelected1(position)
                    }
                    pageOld = position
                }
            })
            (findViewById<View>(R.id.viewPagerExposure) as ViewPager2).setCurrentItem(pageOld, true)
            autoScrollPositionTitle(pageOld, this@LibraryExposureActivity.exposureModel!!.list!!.size, findViewById<View>(R.id.recyclerViewTitleLibraryExposure) as RecyclerView)
            popupLoading.dismiss()
        }, {
            popupLoading.dismiss()
            finish()
        })
        InstanceConnectLibWithAds.loadAdsNative(R.layout.admob_native_ad_small_white, findViewById<LinearLayout>(R.id.layoutAdsLibraryExposure), InstanceConnectLibWithAds.nativeSmall)
    }

    /**
     * Scrolls the title list so that neighbours of the selected title stay visible. Moving forward
     * aims two items ahead, or at the item itself near the end. Moving backward, or staying on the
     * same page, aims one item behind, or at 0. Example with 10 titles: going from 3 to 4 scrolls
     * to 6, going from 4 to 3 scrolls to 2, and going to 9 scrolls to 9.
     */
    fun autoScrollPositionTitle(position: Int, listSize: Int, view: RecyclerView) {
        if (position > positionState) {
            if (position < listSize - 2) {
                view.scrollToPosition(position + 2)
            } else {
                view.scrollToPosition(position)
            }
        } else {
            if (position > 1) {
                view.scrollToPosition(position - 1)
            } else {
                view.scrollToPosition(0)
            }
        }
        // Recorded so the next call can compare directions.
        positionState = position
    }

    /**
     * The back button is the only view this listener is attached to in onCreate.
     */
    override fun OnCustomClick(v: View?, event: MotionEvent?) {
        if (v!!.id == imagetogif.converttogif.R.id.btnBackLibraryExposure) {
            finish()
        }
    }

    /**
     * One page per list entry. Each fragment receives the whole model, its own entry and its
     * index, all read from exposureModel when the fragment is created.
     */
    private inner class ExposureViewPagerAdapter(fm: FragmentActivity) : FragmentStateAdapter(fm) {
        override fun getItemCount(): Int {
            return exposureModel!!.list!!.size
        }

        override fun createFragment(position: Int): Fragment {
            return PageLibraryExposureFragment(exposureModel!!, exposureModel!!.list!![position], position)
        }
    }
}
