/*
 * Runs a home screen that switches between a tools menu, a template area and a media gallery
 * inside one layout, and passes each user action to an OnHomeListener that a subclass supplies. A
 * tab change assigns mTabSelect, whose setter fires onTabSelectedListener. It then moves the
 * bottom-bar highlight and, for home and gallery, swaps the visible root layout. Opening the
 * gallery calls callAdsInGallery and then starts a delayed background scan whose subscription
 * lives in mGalleryRx until onDestroy; initViewPager builds the four gallery fragments, and the
 * helpers that reach them check isInitialized, so they do nothing until then. Saved projects
 * arrive through setListKeyProject, which feeds both the horizontal home strip and AllProjectView,
 * and chosen projects are deleted after a DeleteDialog confirms.
 */
package g3.videov2.module.uihome.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.github.florent37.viewanimator.ViewAnimator
import com.orhanobut.hawk.Hawk
import g3.bip.liblanguage.BaseLanguageActivity
import g3.videov2.module.clickutils.LibClickAnimUtils
import g3.videov2.module.clickutils.OnCustomClickListener
import g3.videov2.module.libcheckinternet.network.AppExecutors
import g3.videov2.module.libcheckinternet.network.NetworkConnectivity
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.adapter.GalleryViewPagerAdapter
import g3.videov2.module.uihome.adapter.HomeProjectAdapter
import g3.videov2.module.uihome.adapter.TittleMyGalleryAdapter
import g3.videov2.module.uihome.adapter.TopAppAdapter
import g3.videov2.module.uihome.appinterface.OnGalleryInterface
import g3.videov2.module.uihome.appinterface.OnHomeListener
import g3.videov2.module.uihome.dialog.DeleteDialog
import g3.videov2.module.uihome.entities.GifModel
import g3.videov2.module.uihome.entities.HomeProject
import g3.videov2.module.uihome.entities.MusicModel
import g3.videov2.module.uihome.entities.TopAppDataModel
import g3.videov2.module.uihome.entities.TopAppResponseModel
import g3.videov2.module.uihome.entities.VideoModel
import g3.videov2.module.uihome.fragment.GalleryGifFragment
import g3.videov2.module.uihome.fragment.GalleryMp3Fragment
import g3.videov2.module.uihome.fragment.GalleryPhotoFragment
import g3.videov2.module.uihome.fragment.GalleryVideoFragment
import g3.videov2.module.uihome.retrofit.remote.TopAppDataFactory
import g3.videov2.module.uihome.template.cache.HawkUtils
import g3.videov2.module.uihome.utils.BaseRx
import g3.videov2.module.uihome.utils.Constants
import g3.videov2.module.uihome.utils.KeyboardView
import g3.videov2.module.uihome.utils.UiHomeAppUtils
import g3.videov2.module.uihome.view.AllProjectView
import g3.videov2.module.uihome.view.ManagerIntroStart
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mylibsutil.util.UtilLib

/**
 * Subclasses provide the ad hooks, removeProject and setStringUrlAndPath, and wire mOnHomeListener
 * and mOnGalleryInterface; all layout access goes through findViewById on ui_home_activity_main,
 * so every method here needs onCreate to have run.
 */
abstract class UiHomeActivity : BaseLanguageActivity() {
    /**
     * Receives the new tab key on every assignment to mTabSelect; the default lambda ignores it.
     */
    var onTabSelectedListener: ((String) -> Unit) = {}
    /**
     * Holds "TAB_HOME", "TAB_TEMPLATE" or "TAB_GALLERY" after a choice and starts empty, so the
     * first selectTabHome or selectTabTemplate always runs in full; the setter notifies even when
     * the same value is assigned again.
     */
    var mTabSelect = ""
        set(value) {
            field = value
            onTabSelectedListener(value)
        }

    /**
     * Limits the top-app lookup in showUiHomeMenu to the first time the home menu is shown in this
     * activity.
     */
    private var mCalledHomeMenu = false
    // The gallery loads; disposed when the screen is destroyed.
    private val mGalleryRx = BaseRx()
    private var mWidthTextViewRateApp = 0
    private var mWidthTextViewCreateNow = 0

    /**
     * Set from the locale in checkLanguageEn; selects which pair of width and offset fractions
     * resizeUiHomeBgSelect applies.
     */
    var isLanguageEn = true

    // animation
    private var mCanAnimationCreateNow = true

    /**
     * Every call through this listener uses ?., so taps that arrive before a subclass sets it are
     * silently dropped.
     */
    var mOnHomeListener: OnHomeListener? = null

    /**
     * Items in the home strip: at most ten projects, plus one blank HomeProject when there are
     * more, which acts as the view-all entry.
     */
    private var listHomeProject: ArrayList<HomeProject>? = null

    /**
     * Full copy of the last list given to setListKeyProject, handed to AllProjectView.
     */
    private var listAllProject: ArrayList<HomeProject>? = null

    /**
     * Built on the first non-empty project list over listHomeProject itself; setListKeyProject
     * clears and refills that list in place instead of replacing it, and later lists only call
     * notifyDataSetChanged.
     */
    private var homeProjectAdapter: HomeProjectAdapter? = null

    /**
     * Ad containers looked up in onCreate; being lateinit, reading them before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mUiHomeLayoutAds: LinearLayout

    lateinit var mUiHomeLayoutAds2: LinearLayout

    lateinit var mGalleryLayoutAds: LinearLayout

    /**
     * The four gallery fragments exist only after initViewPager; each method that touches them
     * checks isInitialized first.
     */
    private lateinit var mGalleryVideoFragment: GalleryVideoFragment

    private lateinit var mGalleryMp3Fragment: GalleryMp3Fragment

    private lateinit var mGalleryGifFragment: GalleryGifFragment

    private lateinit var mGalleryPhotoFragment: GalleryPhotoFragment

    /**
     * Handed to each gallery fragment when initViewPager creates it, so it has to be set before
     * that call to reach them.
     */
    var mOnGalleryInterface: OnGalleryInterface? = null

    /**
     * Ad views stored by loadAdsUi and passed to the GIF and video fragments; they are still null
     * if initViewPager runs before loadAdsUi.
     */
    private var viewAds1: LinearLayout? = null
    private var viewAds2: LinearLayout? = null

    private var mAdapterPager: GalleryViewPagerAdapter? = null

    /**
     * Index of the gallery page last shown, updated by title taps and swipes; initViewPager
     * reopens the pager on it.
     */
    var pageOld: Int = 0

    private var mIndicatorWidth: Int? = null

    private var mTranslationOffset: Float? = null

    /**
     * Adapter of the gallery title strip; onPageSelected tells it which title to mark.
     */
    private var tittleMyGalleryAdapter: TittleMyGalleryAdapter? = null

    private var mTopView = 0

    private var mBottomView = 0

    /**
     * Cache under the key CACHE_VIDEO_TUTORIAL; checkTutorial treats any stored entry as the
     * tutorial banner having been dismissed.
     */
    private var hawkUtilsTutorial: HawkUtils<String>? = null

    private var viewAdsStoryTmp: LinearLayout? = null


    /**
     * Checks for internet access before the top-app list is requested; built when the activity
     * object is constructed.
     */
    private val mNetworkConnectivity: NetworkConnectivity =
        NetworkConnectivity(AppExecutors(), this@UiHomeActivity)

    /**
     * Top apps to show, already filtered to those not installed; readDataTopApp assigns a new list
     * here rather than refilling this one.
     */
    var mListDataTopApp: ArrayList<TopAppDataModel> = java.util.ArrayList()

    /**
     * Base URL and relative path that callApiDataTopApp passes to TopAppDataFactory; as public
     * vars a subclass can change them, and they are read only when the request is made.
     */
    var BASE_URL_TOP_APP = "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/"
    var URL_TOP_APP_ONLINE = "API%2FAllApp%2Flist_more_app_v2.json?alt=media&token=YOUR_ACCESS_TOKEN"


    /**
     * Gallery folders under external storage; all three start as the same DCIM subfolder and are
     * public vars a subclass can reassign.
     */
    var mPathGalleryVideo = Environment.getExternalStorageDirectory().toString() +
            File.separator + Environment.DIRECTORY_DCIM + File.separator + "Test"

    var mPathGalleryPhoto = Environment.getExternalStorageDirectory().toString() +
            File.separator + Environment.DIRECTORY_DCIM + File.separator + "Test"

    var mPathGalleryMusic = Environment.getExternalStorageDirectory().toString() +
            File.separator + Environment.DIRECTORY_DCIM + File.separator + "Test"

    /**
     * Media lists passed to the gallery fragments when initViewPager creates them.
     */
    var mListVideo: ArrayList<VideoModel> = ArrayList()
    var mListMusic: ArrayList<MusicModel> = ArrayList()
    var mListGif: ArrayList<GifModel> = ArrayList()
    var mListPhoto: ArrayList<GifModel> = ArrayList()

    /**
     * Order matters here: setContentView comes before any findViewById, the project lists exist
     * before setListKeyProject can fill them, and Hawk.init precedes both the HawkUtils cache and
     * the Hawk reads that initView reaches through showUiHomeMenu.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UiHomeAppUtils().requestFullScreen(this@UiHomeActivity)
        setContentView(R.layout.ui_home_activity_main)
        listHomeProject = ArrayList()
        listAllProject = ArrayList()
        findViewById<AllProjectView>(R.id.allProjectView).setMUiHomeActivity(this@UiHomeActivity)
        mUiHomeLayoutAds = findViewById(R.id.uiHomeLayoutAds)
        mUiHomeLayoutAds2 = findViewById(R.id.uiHomeLayoutAds2)
        mGalleryLayoutAds = findViewById(R.id.galleryLayoutAds)
        // Must come before HawkUtils is built and before initView, whose first home-menu visit
        // reads the cached top-app data from Hawk.
        Hawk.init(this).build()
        hawkUtilsTutorial = HawkUtils("CACHE_VIDEO_TUTORIAL")
        // initView gives the home look before onClick wires the buttons; mTabSelect is still empty
        // at this point.
        initView()
        onClick()
        initListenerKey()
    }

    /**
     * Time of the last accepted delete confirmation; it starts when the activity object is
     * created, so a confirmation within one second of that is ignored too.
     */
    var time = System.currentTimeMillis()

    fun hideIntro() {
        findViewById<ManagerIntroStart>(R.id.manageTutorial).hideSlide()
    }

    fun isShowTutorial(): Boolean {
        return findViewById<ManagerIntroStart>(R.id.manageTutorial).isShowView()
    }

    fun showSplash() {
        val start = findViewById<ManagerIntroStart>(R.id.manageTutorial)
        start.showSplash()
    }

    fun showIntro(isInter: Boolean, isOpenAds: Boolean) {
        findViewById<ManagerIntroStart>(R.id.manageTutorial).showIntro(isInter, isOpenAds)
    }

    fun cancelTimeOpenIntro() {
        // countTimeOpenAds may be null, in which case nothing is cancelled.
        findViewById<ManagerIntroStart>(R.id.manageTutorial).countTimeOpenAds?.cancel()
    }

    /**
     * Called by getDataFromPath each time the gallery opens, before the file scan is scheduled.
     */
    abstract fun callAdsInGallery()

    /**
     * Called on each switch to the template tab; showUiTemplate does nothing else.
     */
    abstract fun callAdsInTemplate()

    /**
     * Stores both ad views and gives them to the video and GIF fragments if these already exist;
     * otherwise initViewPager passes the stored views when it creates them. The !! cannot fail
     * here because both fields were just assigned non-null parameters.
     */
    fun loadAdsUi(layoutAdsSmall: LinearLayout, layoutAdsSmall2: LinearLayout) {
        viewAds1 = layoutAdsSmall
        viewAds2 = layoutAdsSmall2
        if (::mGalleryVideoFragment.isInitialized) {
            mGalleryVideoFragment.setViewAds(viewAds1!!, viewAds2!!)
        }
        if (::mGalleryGifFragment.isInitialized) {
            mGalleryGifFragment.setViewAds(viewAds1!!, viewAds2!!)
        }
    }

    private fun initListenerKey() {
        KeyboardView(
            this, object : KeyboardView.SoftKeyboardToggleListener {
                override fun onToggleSoftKeyboard(isVisible: Boolean) {

                }
            })
    }

    override fun onResume() {
        super.onResume()
        setReloadGallery()
    }

    /**
     * Hides the tutorial banner once its cache holds any entry and shows it otherwise; the !!
     * throws if called before onCreate has created hawkUtilsTutorial.
     */
    fun checkTutorial() {
        if (hawkUtilsTutorial?.getListAllDataCache()!!.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.llTutorialStory).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llTutorialStory).visibility = View.VISIBLE
        }
    }

    /**
     * Screen size is read first because resizeUiHomeBgSelect scales the highlight by mWidthScreen,
     * and the language is read before the highlight is placed.
     */
    private fun initView() {
        mWidthScreen = UiHomeAppUtils().getScreenWidth(this@UiHomeActivity)
        mHeightScreen = UiHomeAppUtils().getScreenHeight(this@UiHomeActivity)
        checkLanguageEn()
        // Marks home on the bottom bar without setting mTabSelect, so a later selectTabHome still
        // passes its isTabSelect check and runs in full.
        setTranXImageBottomWithHome()
        showUiHomeMenu()
    }


    /**
     * Rebuilds both project lists from listProject. Empty input hides the strip and shows the
     * create-now entry, and AllProjectView gets the just-cleared empty list. With more than ten
     * projects the strip gets the first ten plus a blank item; for example 14 projects make an
     * 11-item strip whose last item opens AllProjectView. With ten or fewer, all are shown.
     */
    fun setListKeyProject(listProject: ArrayList<HomeProject>) {
        listHomeProject?.clear()
        listAllProject?.clear()
        if (listProject.isEmpty()) {
            findViewById<AllProjectView>(R.id.allProjectView).setListProject(listAllProject!!)
            findViewById<LinearLayout>(R.id.llViewProject).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnViewAllProject).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rcViewProjectHome).visibility = View.GONE
            findViewById<LinearLayout>(R.id.uiHomeLayoutCreateNow).visibility = View.VISIBLE
            homeProjectAdapter?.notifyDataSetChanged()
        } else {
            listAllProject?.addAll(listProject)
            // The loop keeps indices 0 to 9 only; every project still goes to listAllProject
            // above.
            if (listProject.size > 10) {
                for (i in listProject.indices) {
                    if (i < 10) {
                        listHomeProject?.add(listProject[i])
                    }
                }
                // empty item acts as the "view all" entry
                listHomeProject?.add(HomeProject("", "", "", "", ""))
            } else {
                listHomeProject?.addAll(listProject)
            }
            findViewById<LinearLayout>(R.id.llViewProject).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnViewAllProject).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rcViewProjectHome).visibility = View.VISIBLE

            findViewById<LinearLayout>(R.id.uiHomeLayoutCreateNow).visibility = View.GONE
            findViewById<AllProjectView>(R.id.allProjectView).setListProject(listAllProject!!)
            // An existing adapter already reads the refilled listHomeProject, so a refresh is
            // enough; otherwise the adapter is created on this first non-empty list.
            if (homeProjectAdapter != null) {
                homeProjectAdapter?.notifyDataSetChanged()
                return
            } else {
                initAdapterProject()
            }
        }
    }

    /**
     * The click lambda treats any item whose key and path are both empty as the view-all entry: it
     * notifies the listener and opens AllProjectView. Every other item goes to onClickItemProject.
     */
    private fun initAdapterProject() {
        homeProjectAdapter = HomeProjectAdapter(
            listHomeProject!!,
            mWidthScreen,
            { model ->
                if (model.key.isEmpty() && model.path.isEmpty()) {
                    mOnHomeListener?.onClickViewAllProject()
                    findViewById<AllProjectView>(R.id.allProjectView).show(true)
                } else {
                    mOnHomeListener?.onClickItemProject(model)
                }
            })
        findViewById<RecyclerView>(R.id.rcViewProjectHome)?.adapter = homeProjectAdapter
        findViewById<RecyclerView>(R.id.rcViewProjectHome)?.layoutManager =
            LinearLayoutManager(this@UiHomeActivity, LinearLayoutManager.HORIZONTAL, false)
    }

    private fun onClick() {
        // Any touch on the banner, not just a tap, stores a cache entry and hides the banner;
        // returning true consumes the event. checkTutorial only needs the list to be non-empty, so
        // repeated touches change nothing further.
        findViewById<LinearLayout>(R.id.llTutorialStory).setOnTouchListener { view, motionEvent ->
            hawkUtilsTutorial?.addCacheItem("CACHE_VIDEO_TUTORIAL")
            checkTutorial()
            return@setOnTouchListener true
        }

        findViewById<RelativeLayout>(R.id.rlViewShowVideo).setOnClickListener {
            System.out.print(false)
        }
        // The buttons below all register through LibClickAnimUtils and forward to the matching
        // mOnHomeListener method, or to a local action.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.uiHomeImgMenu),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnSetting()
                }

            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.btnViewAllProject),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickViewAllProject()
                    findViewById<AllProjectView>(R.id.allProjectView).show(true)
                }
            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.uiHomeImgVip),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnVip()
                }
            })

        // One tap deletes the files chosen in every gallery fragment already built, then
        // removeItemProject asks about any projects chosen in AllProjectView.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.uiHomeBottomBtnDelete),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    removeAllFileChooseInFragment()
                }
            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.uiHomeLayoutCreateNow),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickCreateNow()
                }
            })

        // The home entry on the bottom bar; selectTabHome ignores it when home is already the tab.
        findViewById<LinearLayout>(R.id.uiHomeLayoutHomeBottomBar).setOnClickListener {
            selectTabHome()
        }

        findViewById<LinearLayout>(R.id.uiHomeLayoutTemplate).setOnClickListener {
            selectTabTemplate()
        }
    }

    /**
     * Any value other than "TAB_TEMPLATE", including "TAB_GALLERY", selects home.
     */
    fun setTab(tab: String) {
        if (tab == "TAB_TEMPLATE") {
            selectTabTemplate()
        } else {
            selectTabHome()
        }
    }


    /**
     * Does nothing if templates are already selected. mTabSelect is set first, so
     * onTabSelectedListener fires before the views change.
     */
    private fun selectTabTemplate() {
        if (!isTabSelect("TAB_TEMPLATE")) {
            mTabSelect = "TAB_TEMPLATE"
            setTranXImageBottomWithTemPlate()
            showUiTemplate()
            showToolbar(true)
        }
    }

    /**
     * Does nothing if home is already selected. Otherwise it notifies through mTabSelect, moves
     * the highlight, shows the menu root and brings back the tab bar that the gallery hides.
     */
    fun selectTabHome() {
        if (!isTabSelect("TAB_HOME")) {
            mTabSelect = "TAB_HOME"
            setTranXImageBottomWithHome()
            showUiHomeMenu()
            showToolbar(true)
        }
    }

    private fun showToolbar(isShow: Boolean) {
        if (isShow) {
            findViewById<RelativeLayout>(R.id.uiHomeLayoutTabBar).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.uiHomeLayoutTabBar).visibility = View.GONE
        }
    }


    /**
     * Compares only the language code, so every English region counts as English.
     */
    private fun checkLanguageEn() {
        isLanguageEn = Locale.getDefault().language == "en"
    }

    fun setReloadGallery() {
    }

    private fun isTabSelect(tab: String): Boolean {
        return tab == mTabSelect
    }

    /**
     * Hides all three selected-state layouts, then shows and fades in the chosen one over 500 ms,
     * so exactly one of them ends up visible.
     */
    private fun visibleLayoutFunctionBottom(layoutVsb: View) {
        findViewById<RelativeLayout>(R.id.uiHomeLayoutHomeBottomBarSelected).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.uiHomeLayoutTemplateSelected).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.uiHomeLayoutGallerySelected).visibility = View.GONE
        layoutVsb.visibility = View.VISIBLE
        ViewAnimator.animate(layoutVsb).alpha(0f, 1f).duration(500).start()
    }

    /**
     * The reverse for icons: every unselected icon shows except the one for the active tab.
     */
    private fun visibleImageFunctionBottom(imgVsb: View) {
        findViewById<ImageView>(R.id.uiHomeImgHomeUnselected).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.uiHomeImgTemplateUnselected).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.uiHomeImgGalleryUnselected).visibility = View.VISIBLE
        imgVsb.visibility = View.GONE
    }

    /**
     * Passes the template tab's width and offset fractions; resizeUiHomeBgSelect multiplies them
     * by screen width.
     */
    private fun setTranXImageBottomWithTemPlate() {
        visibleLayoutFunctionBottom(findViewById(R.id.uiHomeLayoutTemplateSelected))
        visibleImageFunctionBottom(findViewById(R.id.uiHomeImgTemplateUnselected))
        resizeUiHomeBgSelect(0.3f, 0.35f, 0.295f, 0.355f)
    }

    /**
     * Home fractions; for example, on a 1080 px wide screen in English the highlight becomes 259
     * px wide (1080 × 0.24, truncated) and slides to x = 54 (1080 × 0.05).
     */
    private fun setTranXImageBottomWithHome() {
        visibleLayoutFunctionBottom(findViewById(R.id.uiHomeLayoutHomeBottomBarSelected))
        visibleImageFunctionBottom(findViewById(R.id.uiHomeImgHomeUnselected))
        resizeUiHomeBgSelect(0.24f, 0.05f, 0.31f, 0.015f)
    }

    private fun setTranXImageBottomWithGallery() {
        visibleLayoutFunctionBottom(findViewById(R.id.uiHomeLayoutGallerySelected))
        visibleImageFunctionBottom(findViewById(R.id.uiHomeImgGalleryUnselected))
        resizeUiHomeBgSelect(0.262f, 0.705f, 0.295f, 0.685f)
    }

    /**
     * Sets the highlight width to (mWidthScreen × fraction) truncated to an int, then animates
     * translationX to mWidthScreen × offset over 200 ms. English and other languages use separate
     * pairs; for example, on a 1080 px English screen the template tab gives width 324 and x 378.
     * With mWidthScreen still 0 both become 0.
     */
    private fun resizeUiHomeBgSelect(valueEn: Float, xAnimEn: Float, valueOther: Float, xAnimOther: Float) {
        if (isLanguageEn) {
            UiHomeAppUtils().resizeViewWidthByPixel(
                findViewById(R.id.uiHomeBgSelect),
                (mWidthScreen * valueEn).toInt()
            )
            ViewAnimator.animate(findViewById(R.id.uiHomeBgSelect)).translationX(mWidthScreen.times(xAnimEn))
                .duration(200).start()
        } else {
            UiHomeAppUtils().resizeViewWidthByPixel(
                findViewById(R.id.uiHomeBgSelect),
                (mWidthScreen * valueOther).toInt()
            )
            ViewAnimator.animate(findViewById(R.id.uiHomeBgSelect)).translationX(mWidthScreen.times(xAnimOther))
                .duration(200).start()
        }
    }

    /**
     * Shows the menu root and hides the gallery root. The top-app lookup runs once per activity,
     * but all menu buttons are bound again on every call, including each later return to home.
     */
    fun showUiHomeMenu() {
        changeLayoutInHome(findViewById(R.id.uiHomeMenuRootLayout))
        if (!mCalledHomeMenu) {
            mCalledHomeMenu = true
            getDataTopAppFromServerOrHawk()
        }
        listenerHomeMenu()
    }

    /**
     * Each tile maps to exactly one OnHomeListener method.
     */
    private fun listenerHomeMenu() {
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.uiHomeLayoutVideoTrimmer),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnTrimmer()
                }
            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.uiHomeLayoutVideoJoiner),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnJoiner()
                }
            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.uiHomeLayoutVideoMp3),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnVideoMp3()
                }
            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.uiHomeLayoutCropVideo),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnCropVideo()
                }
            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.uiHomeLayoutFilterVideo),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnFilterVideo()
                }
            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.uiHomeLayoutRotateVideo),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnRotateVideo()
                }

            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.uiHomeLayoutAddAudio),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnAddAudio()
                }

            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.uiHomeLayoutAdjustVideo),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnAdjustVideo()
                }

            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.uiHomeLayoutFormatVideo),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnFormatVideo()
                }

            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.uiHomeLayoutReverseVideo),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnReverseVideo()
                }

            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.uiHomeLayoutVideoToGif),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnVideoToGif()
                }

            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.uiHomeLayoutFastSlow),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnFastAndSlow()
                }

            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.uiHomeLayoutSnapVideo),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnSnapVideo()
                }

            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.uiHomeLayoutResizeVideo),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnResizeVideo()
                }

            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.uiHomeLayoutRemoveAudio),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnRemoveAudioVideo()
                }

            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.uiHomeLayoutBuyVip),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnVip()
                }

            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.uiHomeImBgRateApp),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnRateUs()
                }

            })


        // GIF
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.btnPhotoToGif),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onPhotoToGif()
                }

            })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.btnVideoToGif),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onVideoToGif()
                }

            })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.btnEditToGif),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onEditGif()
                }

            })
        // Opens the gallery tab straight from the menu. It sets mTabSelect without the isTabSelect
        // check, hides the tab bar and starts a fresh scan on every tap.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.btnMyGalleryGif),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mTabSelect = "TAB_GALLERY"
                    setTranXImageBottomWithGallery()
                    showUiGallery()
                    showToolbar(false)
                }

            })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.btnGifToPhoto),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onGifToPhoto()
                }

            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.btnGifToVideo),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onGifToVideo()
                }

            })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.btnCameraToGif),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onCameraGif()
                }

            })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.btnGifRecorder),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onRecorderGif()
                }

            })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.btnGifCompress),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onCompressGif()
                }

            })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.btnGifCrop),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onCropGif()
                }

            })

        // The gallery's back arrow goes through the normal back handling.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.imgBackGallery),
            object : OnCustomClickListener() {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    onBackPressed()
                }

            })
    }

    /**
     * Uses the cached response when HAWK_TOP_APP_DATA holds one and HAWK_TOP_APP_RELOAD is
     * non-zero or stored as null. With no cache, or a flag of 0 (also the default when the key is
     * missing), it requests the list from the network, but only when the connectivity check
     * reports a connection. Without one, nothing is shown or hidden.
     */
    private fun getDataTopAppFromServerOrHawk() {
        val dataHawk = Hawk.get<TopAppResponseModel>("HAWK_TOP_APP_DATA", null)
        val reloadHawk = Hawk.get<Int>("HAWK_TOP_APP_RELOAD", 0)
        if (dataHawk != null && (reloadHawk == null || reloadHawk != 0)) {
            readDataTopApp(dataHawk)
        } else {
            mNetworkConnectivity.checkInternetConnection {
                // The result is handled through runOnUiThread because the success path of the
                // request ends in view changes.
                runOnUiThread {
                    if (it) {
                        callApiDataTopApp()
                    }
                }
            }
        }
    }

    /**
     * The request's disposable goes into a new CompositeDisposable made for this call, not into
     * mGalleryRx. On success the response is stored under HAWK_TOP_APP_DATA before it is shown, so
     * the cache path above can use it next time; the error lambda does nothing.
     */
    private fun callApiDataTopApp() {
        TopAppDataFactory().getDataTopApp(CompositeDisposable(),
            BASE_URL_TOP_APP,
            URL_TOP_APP_ONLINE,
            {
                Hawk.put("HAWK_TOP_APP_DATA", it)
                readDataTopApp(it)
            },
            {
            })
    }

    /**
     * Null data changes nothing. Otherwise the parsed apps are filtered to those not installed. An
     * empty result hides the whole top-app section; otherwise a new TopAppAdapter is attached on
     * each call.
     */
    private fun readDataTopApp(data: TopAppResponseModel?) {
        if (data != null) {
            TopAppDataFactory().readDataTopApp(data) {
                mListDataTopApp.clear()
                mListDataTopApp = UiHomeAppUtils().getAppNotInstalled(this@UiHomeActivity, it)
                if (mListDataTopApp.isEmpty()) {
                    findViewById<LinearLayout>(R.id.uiHomeLayoutTopApp).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.uiHomeLayoutTopApp).visibility = View.VISIBLE
                    val adapter = TopAppAdapter(mListDataTopApp, TopAppClickHandler(this@UiHomeActivity))
                    findViewById<RecyclerView>(R.id.uiHomeRvTopApp).adapter = adapter
                }
            }
        }
    }

    /**
     * Shows only the gallery root, then starts loading its content.
     */
    private fun showUiGallery() {
        changeLayoutInHome(findViewById(R.id.uiHomeGalleryRootLayout))
        getDataFromPath(this@UiHomeActivity)
    }

    /**
     * Hides the gallery content, shows the loader and asks the subclass for gallery ads. After 200
     * ms on the main looper, it runs GalleryFileScanner on an io thread and observes on the main
     * thread. Errors go to GalleryErrorIgnorer and successes are ignored here. The subscription is
     * kept in mGalleryRx so onDestroy can dispose it; initViewPager later swaps the loader back
     * for content.
     */
    private fun getDataFromPath(act: Activity) {
        findViewById<RelativeLayout>(R.id.uiHomeGalleryLayoutChild).visibility = View.GONE
        findViewById<LinearLayout>(R.id.uiHomeLayoutLoading).visibility = View.VISIBLE
        callAdsInGallery()
        Handler(Looper.getMainLooper()).postDelayed({
            mGalleryRx.composite.add(
                Observable.create(GalleryFileScanner(this, act))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({}, GalleryErrorIgnorer)
            )
        }, 200)
    }

    abstract fun setStringUrlAndPath()

    /**
     * Disposing before super stops a running gallery scan. A scan posted by getDataFromPath that
     * starts afterwards is disposed as soon as it is added, since a disposed CompositeDisposable
     * disposes anything added to it.
     */
    override fun onDestroy() {
        mGalleryRx.composite.dispose()
        super.onDestroy()
    }

    /**
     * Builds the gallery: a horizontal title strip and a ViewPager with four fragments in the
     * fixed order GIF, video, music, photo, matching the title order so a page index is also a
     * title index. Each call creates new fragments and adapters with the current lists,
     * mOnGalleryInterface and ad views, reopens page pageOld, and finally replaces the loader with
     * the content. Title height is a fraction of screen width; for example, a 1000 px screen gives
     * 194 and a third argument of 83.
     */
    fun initViewPager() {
        val heightTitle =
            (Constants.getWidthScreen(this@UiHomeActivity) * 0.1944444444444444).toInt()

        val listTittle: ArrayList<String> = ArrayList()
        listTittle.add(getString(R.string.gallery_gif))
        listTittle.add(getString(R.string.gallery_video))
        listTittle.add(getString(R.string.gallery_music))
        listTittle.add(getString(R.string.gallery_photo))

        tittleMyGalleryAdapter = TittleMyGalleryAdapter(
            listTittle,
            heightTitle,
            (heightTitle * 0.4285714285714286).toInt()
        ) { item, pos ->
            findViewById<ViewPager>(R.id.galleryViewPager).setCurrentItem(pos, true)
            pageOld = pos
        }
        findViewById<RecyclerView>(R.id.recyclerTittleMyGallery).also {
            it.adapter = tittleMyGalleryAdapter
            it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        }

        mAdapterPager = GalleryViewPagerAdapter(supportFragmentManager)
        mGalleryGifFragment = GalleryGifFragment.newInstance(
            this@UiHomeActivity,
            mListGif,
            mOnGalleryInterface,
            viewAds1,
            viewAds2
        )
        mAdapterPager?.addFragment(
            mGalleryGifFragment,
            getString(R.string.gallery_gif)
        )
        mGalleryVideoFragment = GalleryVideoFragment.newInstance(
            this@UiHomeActivity,
            mListVideo,
            mOnGalleryInterface,
            viewAds1,
            viewAds2
        )
        mAdapterPager?.addFragment(
            mGalleryVideoFragment,
            getString(R.string.gallery_video)
        )

        mGalleryMp3Fragment = GalleryMp3Fragment.newInstance(
            this@UiHomeActivity,
            mListMusic,
            mOnGalleryInterface
        )
        mAdapterPager?.addFragment(
            mGalleryMp3Fragment,
            getString(R.string.gallery_music)
        )

        mGalleryPhotoFragment = GalleryPhotoFragment.newInstance(
            this@UiHomeActivity,
            mListPhoto,
            mOnGalleryInterface
        )
        mAdapterPager?.addFragment(
            mGalleryPhotoFragment,
            getString(R.string.gallery_photo)
        )

        findViewById<ViewPager>(R.id.galleryViewPager).also {
            it.adapter = mAdapterPager
        }

        findViewById<ViewPager>(R.id.galleryViewPager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps the strip and its selection in step with swipes, remembers the page, and
            // clears any delete selection so it does not carry over to another tab.
            override fun onPageSelected(pos: Int) {
                val size = listTittle.size
                autoScrollPositionTitle(pos, size, findViewById(R.id.recyclerTittleMyGallery))
                tittleMyGalleryAdapter?.checkPositionSelect(pos)
                pageOld = pos
                resetViewDelete()
            }

        })

        // With four pages this keeps every page attached except the one three pages away from the
        // current one.
        findViewById<ViewPager>(R.id.galleryViewPager).offscreenPageLimit = 2

        findViewById<ViewPager>(R.id.galleryViewPager).setCurrentItem(pageOld, true)
        autoScrollPositionTitle(
            pageOld,
            listTittle.size,
            findViewById<RecyclerView>(R.id.recyclerTittleMyGallery)
        )
        findViewById<RelativeLayout>(R.id.uiHomeGalleryLayoutChild).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.uiHomeLayoutLoading).visibility = View.GONE
    }

    /**
     * Last position handled by autoScrollPositionTitle, used to tell the direction of travel.
     */
    private var positionState = 0
    /**
     * Scrolls the title strip so the chosen title shows together with a neighbour in the direction
     * of travel. Moving right scrolls to two past the title while newPosition < listSize - 2, else
     * to the title itself; moving left or staying scrolls to one before it, or to 0 from positions
     * 0 and 1. With 4 titles, going from 0 to 1 scrolls to 3, and going from 3 to 2 scrolls to 1.
     */
    fun autoScrollPositionTitle(newPosition: Int, listSize: Int, recyclerView: RecyclerView) {
        if (newPosition > positionState) {
            if (newPosition < listSize - 2) {
                recyclerView.scrollToPosition(newPosition + 2)
            } else {
                recyclerView.scrollToPosition(newPosition)
            }
        } else {
            if (newPosition > 1) {
                recyclerView.scrollToPosition(newPosition - 1)
            } else {
                recyclerView.scrollToPosition(0)
            }
        }
        positionState = newPosition
    }

    private fun showViewAlpha(viewAlpha: View) {
        findViewById<LinearLayout>(R.id.galleryLayoutAds).visibility = View.VISIBLE
        ViewAnimator.animate(viewAlpha).alpha(0F, 1F).duration(100).start()
    }

    /**
     * Hides the delete choices in every fragment that has been built; the others are skipped.
     */
    private fun clearAllChooseDeleteInAllFrg() {
        if (::mGalleryVideoFragment.isInitialized) {
            mGalleryVideoFragment.hideChooseDelete()
        }
        if (::mGalleryMp3Fragment.isInitialized) {
            mGalleryMp3Fragment.hideChooseDelete()
        }
        if (::mGalleryGifFragment.isInitialized) {
            mGalleryGifFragment.hideChooseDelete()
        }
        if (::mGalleryPhotoFragment.isInitialized) {
            mGalleryPhotoFragment.hideChooseDelete()
        }
    }

    /**
     * Runs on the delete button: each built fragment deletes its chosen files, and then project
     * deletion is offered if any projects are chosen.
     */
    private fun removeAllFileChooseInFragment() {
        if (::mGalleryVideoFragment.isInitialized)
            mGalleryVideoFragment.deleteFileChoose()
        if (::mGalleryMp3Fragment.isInitialized)
            mGalleryMp3Fragment.deleteFileChoose()
        if (::mGalleryGifFragment.isInitialized)
            mGalleryGifFragment.deleteFileChoose()
        if (::mGalleryPhotoFragment.isInitialized)
            mGalleryPhotoFragment.deleteFileChoose()
        removeItemProject()


    }


    abstract fun removeProject(key: String, isLast: Boolean)

    private fun showUiTemplate() {
        callAdsInTemplate()
    }

    /**
     * Returns at once when AllProjectView has nothing chosen. Otherwise a confirmation dialog
     * shows the loader and launches RemoveItemProjectTask. Confirmations less than one second
     * after the previous accepted one, tracked in time, are ignored.
     */
    private fun removeItemProject() {
        if (findViewById<AllProjectView>(R.id.allProjectView).mListVideoDelete.isEmpty()) return
        val removeProjectDialog = DeleteDialog(this) {
            // ignore repeated confirmations within one second
            if (System.currentTimeMillis() - time > 1000) {
                time = System.currentTimeMillis()
                showLoading(true)
                // GlobalScope.launch without a dispatcher runs the task on Dispatchers.Default,
                // off the main thread.
                GlobalScope.launch {
                    RemoveItemProjectTask(this@UiHomeActivity).execute()
                }
            }
        }
        removeProjectDialog.show()
    }

    /**
     * Uses the same layout as the gallery loader, so hiding it here also hides that one.
     */
    fun showLoading(isShow: Boolean) {
        if (isShow) {
            findViewById<LinearLayout>(R.id.uiHomeLayoutLoading).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.uiHomeLayoutLoading).visibility = View.GONE
        }
    }

    /**
     * Only the menu and gallery roots are switched here; the template tab does not call this, so
     * the previously shown root stays visible then.
     */
    private fun changeLayoutInHome(layoutVsb: View) {
        findViewById<RelativeLayout>(R.id.uiHomeMenuRootLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.uiHomeGalleryRootLayout).visibility = View.GONE
        layoutVsb.visibility = View.VISIBLE
    }

    /**
     * Updates the chosen count on every call, but runs the swap only when the delete bar is
     * hidden. The function bar fades out and drops 60 px, then goes GONE; the delete bar turns
     * VISIBLE, fades in and rises, all over 100 ms.
     */
    fun visibleLayoutDelete(sizeChoose: Int) {
        if (findViewById<LinearLayout>(R.id.uiHomeBottomLayoutDelete).visibility == View.GONE) {
            ViewAnimator.animate(findViewById<RelativeLayout>(R.id.uiHomeBottomLayoutFunction))
                .alpha(1f, 0f)
                .translationY(0f, 60f)
                .duration(100)
                .onStop {
                    findViewById<RelativeLayout>(R.id.uiHomeBottomLayoutFunction).visibility =
                        View.GONE
                }
                .start()

            ViewAnimator.animate(findViewById<LinearLayout>(R.id.uiHomeBottomLayoutDelete))
                .alpha(0f, 1f)
                .translationY(60f, 0f)
                .duration(100)
                .onStart {
                    findViewById<LinearLayout>(R.id.uiHomeBottomLayoutDelete).visibility =
                        View.VISIBLE
                }
                .start()
        }

        findViewById<TextView>(R.id.uiHomeBottomTvSizeSelected).text = "$sizeChoose"
    }

    /**
     * Reverses visibleLayoutDelete only when the delete bar is showing; the count text is cleared
     * in either case.
     */
    fun hideLayoutDelete() {
        if (findViewById<LinearLayout>(R.id.uiHomeBottomLayoutDelete).visibility == View.VISIBLE) {
            ViewAnimator.animate(findViewById<RelativeLayout>(R.id.uiHomeBottomLayoutFunction))
                .alpha(0f, 1f)
                .translationY(60f, 0f)
                .duration(100)
                .onStart {
                    findViewById<RelativeLayout>(R.id.uiHomeBottomLayoutFunction).visibility =
                        View.VISIBLE
                }
                .start()

            ViewAnimator.animate(findViewById<LinearLayout>(R.id.uiHomeBottomLayoutDelete))
                .alpha(1f, 0f)
                .translationY(0f, 60f)
                .duration(100)
                .onStop {
                    findViewById<LinearLayout>(R.id.uiHomeBottomLayoutDelete).visibility =
                        View.GONE
                }
                .start()
        }
        findViewById<TextView>(R.id.uiHomeBottomTvSizeSelected).text = ""

    }

    /**
     * Used on every page change and from back handling; it clears selections in all built
     * fragments, then hides the delete bar.
     */
    fun resetViewDelete() {
        clearAllChooseDeleteInAllFrg()
        hideLayoutDelete()
    }

    /**
     * For back handling: when the delete bar is open, it clears the selection and returns true so
     * the caller can stop there; otherwise it returns false and changes nothing.
     */
    fun checkShowLayoutDeleteWhenBack(): Boolean {
        if (findViewById<LinearLayout>(R.id.uiHomeBottomLayoutDelete).visibility == View.VISIBLE) {
            resetViewDelete()
            return true
        }
        return false
    }

    /**
     * Set in initView before any use; it sizes the tab highlight and is passed to
     * HomeProjectAdapter.
     */
    private var mWidthScreen = 0

    private var mHeightScreen = 0

    private fun resizeIconVideo() {

    }

    fun setTextTabLayoutGalleryAds(pos: Int) {
    }

    fun backSelect() {
        findViewById<AllProjectView>(R.id.allProjectView).backHome()
    }

    /**
     * Hands success to AllProjectView.onBackView, which decides when to call it.
     */
    fun backHome(success:() -> Unit) {
        findViewById<AllProjectView>(R.id.allProjectView).onBackView {
            success()
        }
    }

    /** The folder of an extracted template that holds its define.json (pathIn itself or below it). */
    fun getPathFullTemplate(pathIn: String): String {
        // Walks pathIn top-down, a folder before its contents, and returns the first folder
        // holding a define.json file. Among siblings, the order follows the file system listing.
        // If nothing matches, or pathIn does not exist, pathIn is returned unchanged.
        return File(pathIn).walkTopDown().firstOrNull { File(it, "define.json").isFile }?.absolutePath ?: pathIn
    }

    /** Opens the app's page in the store (none opens without a store app). */
    fun showRateDialog() {
        UtilLib.getInstance().showDetailApp(this, packageName)
    }

    fun setOnVisibleProgressBar() {
        showLoading(true)
    }

    fun setOffVisibleProgressBar() {
        showLoading(false)
    }

    /** Photos: opens the first one in the system's image viewer. */
    fun startViewerActivity(listPath: ArrayList<String>) {
        // Only index 0 is used; an empty list throws IndexOutOfBoundsException.
        openInViewer(listPath[0], "image/*")
    }

    /** Opens a video, GIF or music file of the gallery in the system's viewer for its type. */
    fun startViewerActivity(path: String) {
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(File(path).extension.lowercase()) ?: "*/*"
        openInViewer(path, type)
    }

    private fun openInViewer(path: String, type: String) {
        // Needs a FileProvider declared with authority packageName + ".fileprovider" whose paths
        // cover the file, otherwise getUriForFile throws IllegalArgumentException. startActivity
        // throws ActivityNotFoundException when no app handles the type. The read grant lets the
        // viewer open the content URI.
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", File(path))
        startActivity(
            Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        )
    }
}
