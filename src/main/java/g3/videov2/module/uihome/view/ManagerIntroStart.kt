/*
 * Runs a full-screen first-launch overlay with three stages: a splash with an animated logo and a
 * timed loading bar, an optional rate-the-app panel, and a six-page tutorial pager whose Next
 * button unlocks only after each page's timer. On creation it inflates the layout, wires the
 * clicks and builds the pager. It then picks a stage from how many entries the Boolean cache under
 * folderCacheTutorial holds: none, one, or more. When the splash timer ends, a UiHomeActivity host
 * is asked what comes next. Any other host gets hideSlide, which fades the overlay, writes to the
 * cache and calls the IntroListener. The host must be a FragmentActivity, since the pager adapter
 * uses its fragment manager and lifecycle.
 */
package g3.videov2.module.uihome.view

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.github.florent37.viewanimator.ViewAnimator
import com.makeramen.roundedimageview.RoundedImageView

import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videov2.module.clickutils.LibClickAnimUtils
import g3.videov2.module.clickutils.OnCustomClickListener
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.fragment.intro.IntroAddFrameFragment
import g3.videov2.module.uihome.fragment.intro.IntroAddTextStickerFragment
import g3.videov2.module.uihome.fragment.intro.IntroBoomerangFragment
import g3.videov2.module.uihome.fragment.intro.IntroChooseFragment
import g3.videov2.module.uihome.fragment.intro.IntroEditTimeFragment
import g3.videov2.module.uihome.fragment.intro.IntroSaveGifFragment
import g3.videov2.module.uihome.template.cache.HawkUtils
import g3.videov2.module.uihome.utils.UiHomeAppUtils

/**
 * attrs is non-null, so the view is built from XML. The context must be an Activity that is also a
 * FragmentActivity, or the casts in init and initViewPager throw ClassCastException.
 */
class ManagerIntroStart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Declared before init so their values are set before the init block runs
    private val listFragment: ArrayList<Fragment> = ArrayList()

    private val folderCacheTutorial: String = "folderCacheTutorial"
    /**
     * The number of entries in listAllDataCache selects the stage in checkViewTutorial, showSplash
     * and showViewIntro. hideSlide writes to it through addCacheItem.
     */
    private val hawkUtils = HawkUtils<Boolean>(folderCacheTutorial)

    /**
     * This is the splash length in ms when the cache is empty. showSplash compares time against it
     * by value, so while both fields hold 10000, a default showSplash call on an empty cache still
     * runs the loader instead of calling hideSlide.
     */
    var maxTimeIsEmpty = 10000L
    /**
     * This is the splash length in ms for later launches and the default time of showSplash. It
     * must stay at least 100; see reloadTimeOpenAds.
     */
    var maxTimeCheckOpenApp = 10000L

    /**
     * showIntro sets this. When it is true, countTime starts no page timer and enables Next at
     * once.
     */
    var isInter = false

    /**
     * This is the splash loader timer. Each reloadTimeOpenAds replaces it; showSplash cancels it
     * before a restart, and hideSlide cancels it for good.
     */
    var countTimeOpenAds: CountDownTimer? = null
    // The running page's timer; a page change cancels it before the new page's starts.
    private var countTimePage: CountDownTimer? = null
    /**
     * This is the percent drawn on loadingSplash. It is reset to 0 at each loader start.
     */
    var progressOpenAds = 0

    var pagerAdapter: ManagerIntroStart.FrameViewPagerAdapter? = null

    /**
     * This is the tutorial bar value. The timer branch of countTime adds to it without resetting
     * it, so the bar climbs across pages, about 16 per page over six pages.
     */
    private var progressTutorial: Int = 0
    /**
     * This counts the page timers that ran to their end, not the current position. When it reaches
     * listFragment.size, the bar is forced to 100.
     */
    private var indexFrame: Int = 0
    /**
     * This gates the Next button. It becomes false on each page selection and true when the page
     * timer finishes, or at once when isInter is set.
     */
    private var isClickStart = false

    private var introListener: IntroListener? = null

    var wScreen = 0
    var hScreen = 0

    /**
     * This is the page timer length in ms. countTime reassigns it on every run.
     */
    private var totalMax = 0

    init {
        // This must come first, because every findViewById below and in the methods called next
        // looks into this inflated tree.
        LayoutInflater.from(context).inflate(R.layout.layout_manager_intro, this@ManagerIntroStart, true)

        // The context is cast to Activity here and later to FragmentActivity: this view works inside
        // any FragmentActivity; the home callbacks reach only a UiHomeActivity.
        wScreen = UiHomeAppUtils().getScreenWidth(context as Activity)
        hScreen = UiHomeAppUtils().getScreenHeight(context)

        // The order matters: the clicks, pages and pager are ready before checkViewTutorial picks
        // the visible stage and starts the loader timer.
        listener()
        initFragment()
        initViewPager()
        checkViewTutorial()

        loadAds()

        totalMax = 500
    }

    fun isShowView(): Boolean {
        // hideSlide sets GONE only when its 400 ms fade stops, so this still returns true while
        // the fade runs.
        return findViewById<RelativeLayout>(R.id.rootViewTutorial).visibility == View.VISIBLE
    }

    /**
     * With an empty cache, all panels are hidden and the loader runs for maxTimeIsEmpty ms. With
     * one entry, the rate panel shows beside the loader for maxTimeCheckOpenApp ms, and isShowRate
     * keeps showSplash from calling hideSlide at once. With two or more entries, showSplash runs
     * with its defaults.
     */
    private fun checkViewTutorial() {
        if (hawkUtils.listAllDataCache.isEmpty()) {
            findViewById<RelativeLayout>(R.id.llViewIntro).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llViewSlide).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.llViewLoading).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llViewRateSplash).visibility = View.GONE

            showSplash(maxTimeIsEmpty, isFirstTime = true)
        } else {
            if (hawkUtils.listAllDataCache.size == 1) {
                findViewById<LinearLayout>(R.id.llViewSlide).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.llViewLoading).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llViewRateSplash).visibility = View.VISIBLE

                showSplash(maxTimeCheckOpenApp, isFirstTime = true, isShowRate = true)
            } else {
                showSplash()
            }
        }
    }

    /**
     * The tutorial panels are shown first. With one cached entry, the later block then overrides
     * them so that only the rate panel stays visible.
     */
    private fun showViewIntro() {
        Log.d("LOC_VP_ADSS", "showViewIntro")
        findViewById<RelativeLayout>(R.id.llViewLoading).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.llViewIntro).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llViewSlide).visibility = View.VISIBLE

        if (hawkUtils.listAllDataCache.size == 1) {
            findViewById<RelativeLayout>(R.id.llViewLoading).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llViewSlide).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.llViewIntro).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llViewRateSplash).visibility = View.VISIBLE
        }
    }

    /**
     * isInter is stored for countTime, which reads it on every later page selection.
     */
    fun showIntro(isInter: Boolean, isOpenAds: Boolean) {
        this.isInter = isInter
        showViewIntro()
    }

    /**
     * The logo animation always starts. The method calls hideSlide at once when the cache is empty
     * and time differs from maxTimeIsEmpty, or when there is one entry and isShowRate is false.
     * Otherwise it shows the loader and restarts its timer.
     */
    fun showSplash(
        time: Long = maxTimeCheckOpenApp,
        isFirstTime: Boolean = false,
        isShowRate: Boolean = false
    ) {
        startAnimationSplash()

        if (hawkUtils.listAllDataCache.isEmpty() && time != maxTimeIsEmpty) {
            hideSlide()
        } else if (hawkUtils.listAllDataCache.size == 1 && !isShowRate) {
            hideSlide()
        } else {
            findViewById<LinearLayout>(R.id.llViewSlide).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.llViewLoading).visibility = View.VISIBLE


            // The old timer is cancelled so that two timers never both add to progressOpenAds and
            // both reach onFinish.
            countTimeOpenAds?.cancel()
            reloadTimeOpenAds(time, isFirstTime)
        }
    }

    /**
     * This fills two native ad slots. llViewAdsIntro sits in the tutorial and is shown on its last
     * page or after five Next taps. layoutAdsRate sits in the rate panel.
     */
    fun loadAds() {
        InstanceConnectLibWithAds.loadAdsNative(
            findViewById<LinearLayout>(R.id.llViewAdsIntro),
            InstanceConnectLibWithAds.nativeSmall
        )

        InstanceConnectLibWithAds.loadAdsNative(
            findViewById<LinearLayout>(R.id.layoutAdsRate),
            InstanceConnectLibWithAds.native180
        )
    }

    /**
     * The safe cast makes this a no-op when the host is not a UiHomeActivity.
     */
    private fun checkAdsTutorial() {
        (context as? UiHomeActivity)?.mOnHomeListener?.onCheckInterstitialAds()
    }


    private fun reloadTimeOpenAds(time: Long, isFirstTime: Boolean) {
        progressOpenAds = 0
        // Integer steps per 100 ms tick: for time 10000, 10000/100 = 100 and 100/100 = 1, so there
        // are about 100 ticks of 1. For 3000, the step is 3, about 90 after 30 ticks. A time under
        // 100 makes the divisor zero, and Long division throws.
        val progress = 100L / (time / 100L)

        countTimeOpenAds = object : CountDownTimer(time, 100L) {
            override fun onTick(millisUntilFinished: Long) {
                progressOpenAds += progress.toInt()
                findViewById<ProgressBar>(R.id.loadingSplash).setPercentage(progressOpenAds.toFloat())
            }

            override fun onFinish() {
                // The home screen decides what follows the loader; another host just hides it.
                val home = (context as? UiHomeActivity)?.mOnHomeListener
                if (home != null) home.checkLoadOpenAdsAndInter(true, isFirstTime) else hideSlide()
            }
        }
        countTimeOpenAds?.start()
    }


    /**
     * The loader timer is cancelled here, so a call during the countdown stops its onFinish from
     * running later.
     */
    fun hideSlide() {
        findViewById<ProgressBar>(R.id.loadingSplash).setPercentage(100f)

        if (findViewById<RelativeLayout>(R.id.rootViewTutorial).visibility == View.VISIBLE)
            ViewAnimator
                .animate(findViewById<RelativeLayout>(R.id.rootViewTutorial))
                .alpha(1f, 0f)
                .duration(400)
                .start().onStop {
                    findViewById<RelativeLayout>(R.id.rootViewTutorial).visibility = View.GONE
                }

        countTimeOpenAds?.cancel()
        // This runs on every call, including when the overlay is already hidden.
        hawkUtils.addCacheItem(true)
        // Only a visible overlay ends its screen's intro (the splash); a hidden one's timer does not.
        if (visibility == View.VISIBLE) introListener?.onNext()

    }

    /**
     * The list order is the page order. changeTitlePage and the position >= 5 check rely on these
     * six pages in this order.
     */
    private fun initFragment() {
        listFragment.apply {
            add(IntroChooseFragment())
            add(IntroBoomerangFragment())
            add(IntroEditTimeFragment())
            add(IntroAddTextStickerFragment())
            add(IntroAddFrameFragment())
            add(IntroSaveGifFragment())
        }
    }

    private fun initViewPager() {
        // The pages belong to the activity's fragment manager and lifecycle, not to a parent
        // fragment.
        val fragmentManager = (context as FragmentActivity).supportFragmentManager
        pagerAdapter = FrameViewPagerAdapter(fragmentManager, listFragment)
        findViewById<ViewPager2>(R.id.viewPagerIntro).adapter = pagerAdapter

        findViewById<ViewPager2>(R.id.viewPagerIntro).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // Next stays off until countTime enables it for this page.
                isClickStart = false
                changeTitlePage(position)

                countTime()
                // Index 5 is the last of the six pages.
                if (position >= 5) {
                    findViewById<LinearLayout>(R.id.llViewAdsIntro).visibility = VISIBLE
                    // The view must be removed before it is re-added, since addView throws for a
                    // child that already has a parent. It is held first: once removed, it can no
                    // longer be found. Re-adding at index 0 moves llViewBottom to the top of the
                    // container.
                    val llViewBottom = findViewById<LinearLayout>(R.id.llViewBottom)
                    findViewById<LinearLayout>(R.id.layoutManagerTitleAndBtnNext)?.removeView(
                        llViewBottom
                    )
                    findViewById<LinearLayout>(R.id.layoutManagerTitleAndBtnNext)?.addView(
                        llViewBottom, 0
                    )
                } else {
                    findViewById<LinearLayout>(R.id.llViewAdsIntro).visibility = GONE
                }


            }


        })
    }

    /**
     * With isInter set, the step is 100/6 = 16, so page 2 shows 16*2+1 = 33. Otherwise a 1000 ms
     * timer ticks every 1000*6/100 = 60 ms, about 16 ticks of +1 per page.
     */
    private fun countTime() {
        // Cancelling first stops an earlier page's timer from still filling the bar or enabling
        // Next after a swipe.
        countTimePage?.cancel()
        var frame = (totalMax * listFragment.size) / 100f
        totalMax = 500
        var progress = 1

        Log.d("LOC_VP_TIME", "isInter=" + isInter)
        if (isInter) {
            progress = (100 / (listFragment.size))
            progressTutorial = progress * (findViewById<ViewPager2>(R.id.viewPagerIntro).currentItem) + 1
            findViewById<android.widget.ProgressBar>(R.id.squareProgressBar1).progress = progressTutorial
            findViewById<Button>(R.id.imgNextIntro).alpha = 1f
            isClickStart = true
        } else {
            if (!isInter) {
                totalMax = 1000
                frame = 1000 * listFragment.size / 100f
            }
            countTimePage = object : CountDownTimer(totalMax.toLong(), frame.toLong()) {

                override fun onTick(millisUntilFinished: Long) {
                    progressTutorial += progress
                    findViewById<android.widget.ProgressBar>(R.id.squareProgressBar1).progress =
                        progressTutorial
                }

                override fun onFinish() {
                    indexFrame++
                    isClickStart = true
                    findViewById<Button>(R.id.imgNextIntro).alpha = 1f
                    // Only the sixth finished timer reaches this, and it rounds the bar up from
                    // about 96 to 100.
                    if (indexFrame == listFragment.size) {
                        progressTutorial = 100
                        findViewById<android.widget.ProgressBar>(R.id.squareProgressBar1).progress =
                            progressTutorial
                    }
                }
            }.start()
        }
    }


    private fun changeTitlePage(position: Int) {
        // Next is dimmed to half until countTime restores full alpha.
        findViewById<Button>(R.id.imgNextIntro).alpha = 0.5f

        // Positions outside 0..5 leave the previous title in place.
        when (position) {
            0 ->
                findViewById<TextView>(R.id.txtTitleInTro).text =
                    context.resources.getString(R.string.title_intro_choose)

            1 -> {
                var text = context.resources.getString(R.string.title_intro_boomerang)
                // The boomerang title is a format string, and the app name is inserted into it.
                text = String.format(
                    text,
                    context.resources.getString(R.string.main_name_app)
                )
                findViewById<TextView>(R.id.txtTitleInTro).text = text
            }

            2 ->
                findViewById<TextView>(R.id.txtTitleInTro).text =
                    context.resources.getString(R.string.title_intro_edit)

            3 ->
                findViewById<TextView>(R.id.txtTitleInTro).text =
                    context.resources.getString(R.string.title_intro_addtext)

            4 ->
                findViewById<TextView>(R.id.txtTitleInTro).text =
                    context.resources.getString(R.string.title_intro_frame)

            5 -> {
                findViewById<TextView>(R.id.txtTitleInTro).text =
                    context.resources.getString(R.string.title_intro_save_gif)
            }
        }
    }

    /**
     * The list holds templates. The pages on screen are new instances from createFragment, so
     * getItem returns a template, not a displayed page.
     */
    inner class FrameViewPagerAdapter(
        fragmentManager: FragmentManager,
        fragments: List<Fragment>,
    ) :
        FragmentStateAdapter(
            fragmentManager,
            (context as FragmentActivity).lifecycle
        ) {


        var fragments: List<Fragment> = fragments

        override fun getItemCount(): Int {
            return fragments.size
        }

        fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getItemId(position: Int): Long {
            // The ids come from the template instances' hashCode, and containsItem uses the same
            // formula. Both must change together, and the ids stay stable only while the list
            // keeps the same instances.
            return fragments[position].hashCode().toLong()
        }

        override fun containsItem(itemId: Long): Boolean {
            return fragments.find { it.hashCode().toLong() == itemId } != null
        }

        /**
         * A new fragment of the page's class each time, as the adapter asks: it may create a page
         * again after it removed it.
         */
        override fun createFragment(position: Int): Fragment {
            // Each page class needs a no-argument constructor, or the reflective call throws.
            return fragments[position].javaClass.getDeclaredConstructor().newInstance()
        }
    }

    /**
     * The three overlay panels get click listeners that only print. This makes them clickable, so
     * taps stop there and do not reach the views behind.
     */
    private fun listener() {
        findViewById<LinearLayout?>(R.id.llViewSlide).setOnClickListener {
            print(false)
        }

        findViewById<RelativeLayout?>(R.id.llViewLoading).setOnClickListener {
            print(false)
        }

        findViewById<LinearLayout>(R.id.llViewRateSplash).setOnClickListener {
            print(false)
        }

        // Get started swaps its own panel for the tutorial slide.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById<TextView>(R.id.btnGetStarted), object :
            OnCustomClickListener() {
            override fun onCustomClick(view: View?, event: MotionEvent?) {
                findViewById<LinearLayout>(R.id.llViewSlide).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llViewGetStated).visibility = View.GONE
            }
        })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById<TextView>(R.id.btnLater), object :
            OnCustomClickListener() {
            override fun onCustomClick(view: View?, event: MotionEvent?) {
                checkAdsTutorial()
            }
        })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById<TextView>(R.id.btnRateNow), object :
            OnCustomClickListener() {
            override fun onCustomClick(view: View?, event: MotionEvent?) {
                (context as? UiHomeActivity)?.mOnHomeListener?.onClickBtnRateUs()
            }
        })


        // These locals are captured by the click lambda, so they keep their values across taps for
        // the view's life.
        var isCheckAds = false
        var count = 0
        findViewById<Button>(R.id.imgNextIntro).setOnClickListener {
            // Taps are ignored until the page timer or isInter has enabled Next.
            if (isClickStart) {
                var position = findViewById<ViewPager2>(R.id.viewPagerIntro).currentItem


                // The check runs before count++, so the fifth accepted tap only sets the flag. The
                // sixth and each later tap call checkAdsTutorial.
                if (isCheckAds) {
                    Log.d("imgNextIntro", "isCheckAds = $isCheckAds")
                    Log.d("imgNextIntro", "listFragment.size = ${listFragment.size}")

                    checkAdsTutorial()
                }
                count++
                Log.d("imgNextIntro", "count = $count")
                Log.d("imgNextIntro", "listFragment.size = ${listFragment.size}")
                if (count >= 5) {
                    findViewById<LinearLayout>(R.id.llViewAdsIntro).visibility = VISIBLE
                    isCheckAds = true
                }


                // currentItem is always below size. ViewPager2 clamps setCurrentItem to the last
                // page, so on the final page a tap moves nowhere and only the ad check runs.
                if (position < listFragment.size) {
                    findViewById<ViewPager2>(R.id.viewPagerIntro).setCurrentItem(
                        findViewById<ViewPager2>(R.id.viewPagerIntro).currentItem + 1,
                        true
                    )
                }
            }
        }
    }

    /**
     * hideSlide calls onNext, but only while this view is visible.
     */
    interface IntroListener {
        fun onNext()
    }

    fun setIntroListener(callBack: IntroListener) {
        introListener = callBack
    }

    /**
     * After 500 ms the logo shows and its image slides in from wScreen to the left over 1 s. Then
     * the title slides in from the right over 1 s, about 2.5 s in all. Each showSplash call posts
     * another run.
     */
    private fun startAnimationSplash() {
        Handler(Looper.getMainLooper()).postDelayed({
            findViewById<RelativeLayout>(R.id.uiHomeLayoutLogo).visibility = View.VISIBLE
            ViewAnimator
                .animate(findViewById<RoundedImageView>(R.id.uiHomeImgAppSplash))
                .translationX(-wScreen.toFloat(), 0f)
                .duration(1000)
                .onStop {
                    findViewById<TextView>(R.id.uiHomeTvTitleApp).visibility = View.VISIBLE
                    ViewAnimator
                        .animate(findViewById<TextView>(R.id.uiHomeTvTitleApp))
                        .translationX(wScreen.toFloat(), 0f)
                        .duration(1000).onStop {
                        }.start()
                }
                .start()
        }, 500)
    }
}
