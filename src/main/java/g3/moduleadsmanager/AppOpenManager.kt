/*
 * Keeps one app-open ad in memory and shows it when the app process returns to the foreground. The
 * constructor stores itself as the shared instance and registers with the process lifecycle. On
 * the first start it only loads an ad, and later starts show the cached ad if AdsManager reports
 * no full-screen ad is on screen and its time check passes. fetchAd tries ad ids in list order and
 * moves to the next id when a load fails; a loaded ad counts as usable for four hours. Show
 * callbacks drop the used ad, start a new load, and update AdsManager's full-screen flag and
 * timer.
 */
package g3.moduleadsmanager

import android.app.Application

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback

import java.util.Date

import lib.admob.IdAdsModel
import lib.admob.NativeLoaderCache
import lib.mylibutils.MyLog

class AppOpenManager(private val myApplication: Application, private val isRelease: Boolean) :
    DefaultLifecycleObserver {
    /**
     * Holds the loaded ad until it is shown or fails to show; null means there is nothing to show.
     */
    private var appOpenAdCurrent: AppOpenAd? = null
    var isFirstFetchAds = false
    var isFirstLoadOpenAds = false
    /**
     * Time in epoch milliseconds when the current ad loaded; isAdAvailable uses it to decide
     * whether the ad is too old.
     */
    private var loadTime: Long = 0
    private val tag = "AppOpenManager"
    private val timeDefault = 90000
    var typeEcpmOpenAds = IdAdsModel.getValue("ALL_PRICES_ECPM")

    companion object {
        private var instance: AppOpenManager? = null

        fun getInstance() = instance
    }

    init {
        MyLog.d("AppOpenManager", "init")
        instance = this
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    private val adRequest: AdRequest
        /** Creates and returns ad request.  */
        get() = AdRequest.Builder().build()

    /** Utility method to check if ad was loaded more than n hours ago.  */
    private fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        // For example, an ad loaded three hours ago gives 10,800,000 ms, which is less than
        // 14,400,000 for four hours, so the result is true; the Int times Long product is computed
        // as a Long.
        val dateDifference = Date().time - loadTime
        val numMilliSecondsPerHour = 3600000
        return dateDifference < numMilliSecondsPerHour * numHours
    }

    /** Check if ad exists and can be shown.  */
    fun isAdAvailable(): Boolean {
        return appOpenAdCurrent != null && wasLoadTimeLessThanNHoursAgo(4)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        /** Show the ad (if available) when the app moves to foreground.  */

        MyLog.d(tag, "onStart")

        val timeWaitForShowAppOpen = AdsManager.getInstance().adsControl!!.timeWaitForShowAppOpen
        // The show check runs before the first-fetch flag is set, so the first start never shows
        // an ad and only starts the first load.
        if (!AdsManager.getInstance().isAdsFullScreenShowing() && AdsManager.getInstance()
                .checkTime(
                    timeWaitForShowAppOpen
                )
        ) {
            if (isFirstFetchAds) {
                showAdIfAvailable(null)
            }
        }
        if (!isFirstFetchAds) {
            isFirstFetchAds = true
            fetchAd(AdsManager.getInstance().getListIdOpenAdsAdMob(isRelease))
        }
    }

    /** Shows the ad if one isn't already showing.  */
    fun showAdIfAvailable(
        onContinueListener: (() -> Unit)?,
    ) {
        // When the user is premium or ads are switched off, the caller continues right away and no
        // load is started.
        if (AdsManager.getInstance().isPremium() || !AdsManager.getInstance().adsControl!!.isAds || !AdsManager.getInstance().adsControl!!.isOpenAppAdmob) {
            onContinueListener?.invoke()
            return
        }
        // If the app open ad is already showing, do not show the ad again.
        if (!AdsManager.getInstance().isAdsFullScreenShowing() && isAdAvailable() && NativeLoaderCache.getActivityCurrent() != null) {
            MyLog.d(tag, "Will show ad.")
            val fullScreenContentCallback: FullScreenContentCallback =
                object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAdCurrent = null
                        fetchAd(
                            AdsManager.getInstance().getListIdOpenAdsAdMob(isRelease)
                        )
                        // The full-screen flag is cleared and the AdsManager timer restarted only
                        // after dismissal, so the onStart time check counts from when the ad was
                        // closed.
                        AdsManager.getInstance().setAdsFullScreenShowing(false)
                        AdsManager.getInstance().startTimer()
                        /** Continue once the ad has been closed.  */
                        onContinueListener?.invoke()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        // The ad that could not show is dropped for a new one, and the caller goes on.
                        appOpenAdCurrent = null
                        fetchAd(
                            AdsManager.getInstance().getListIdOpenAdsAdMob(isRelease)
                        )
                        onContinueListener?.invoke()
                    }

                    override fun onAdShowedFullScreenContent() {
                        AdsManager.getInstance().setAdsFullScreenShowing(true)
                    }
                }
            // The callback is attached before show so that dismiss and failure events reach it.
            appOpenAdCurrent?.fullScreenContentCallback = fullScreenContentCallback
            appOpenAdCurrent?.show(NativeLoaderCache.getActivityCurrent()!!)
        } else {
            // When no ad can be shown, a new load is started before the caller continues.
            fetchAd(
                AdsManager.getInstance().getListIdOpenAdsAdMob(isRelease)
            )
            /** No ad to show, continue right away.  */
            onContinueListener?.invoke()
        }
    }

    fun fetchAd(listIdAds: ArrayList<IdAdsModel>) {
        // Does nothing while a fresh ad is cached or when no ids are left.
        if (isAdAvailable() || listIdAds.size == 0) return
        var idAds = listIdAds[0].idAds
        val typeEcpmLocal = listIdAds[0].typeECPM

        // Removes the first entry from the list it was given, so the caller's list becomes shorter
        // too.
        listIdAds.removeAt(0)
        // Outside release builds, a fixed id is loaded in place of the listed one.
        if (!isRelease) {
            idAds = "ca-app-pub-3940256099942544/3419835294"
        }
        // Copies the remaining ids so each failure retry works down the list; for example, with
        // ids [A, B, C] it loads A, after a failure loads B with [C] left, then C, then stops once
        // the list is empty.
        val listIdAdsNew = ArrayList<IdAdsModel>()
        listIdAdsNew.addAll(listIdAds)

        val loadCallback: AppOpenAdLoadCallback = object : AppOpenAdLoadCallback() {
            override fun onAdLoaded(openAdParam: AppOpenAd) {
                appOpenAdCurrent = openAdParam
                // Records the pricing type of the id that actually loaded, replacing the default
                // set on construction.
                typeEcpmOpenAds = IdAdsModel.getValue(typeEcpmLocal)
                loadTime = Date().time
                isFirstLoadOpenAds = true
                MyLog.d(tag, "fetchAd onAppOpenAdLoaded idAds = $idAds typeECPM = $typeEcpmLocal")
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                MyLog.d(tag, "fetchAd onAdFailedToLoad idAds = $idAds typeECPM = $typeEcpmLocal")
                // Try the next ad id in the list.
                fetchAd(listIdAdsNew)
            }
        }
        AppOpenAd.load(
            myApplication,
            idAds,
            adRequest,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            loadCallback
        )
    }
}
