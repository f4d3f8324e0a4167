// Stand-in for the maker's ads manager library: keeps the premium flag, the ads settings
// (remote-config JSON) and the full-screen ad timer. No interstitial ever loads.
package g3.moduleadsmanager;

import com.google.gson.Gson;

import java.util.ArrayList;

import lib.admob.IdAdsModel;

public class AdsManager {
    /** AdMob's public sample app-open unit; the maker's own unit ids are not known here. */
    private static final String ID_OPEN_ADS_SAMPLE = "ca-app-pub-3940256099942544/3419835294";
    private static AdsManager instance;

    private boolean premium = false;
    private boolean adsFullScreenShowing = false;
    private long timeLastFullScreen = 0;
    private AdsControl adsControl = new AdsControl();

    public static synchronized AdsManager getInstance() {
        if (instance == null) instance = new AdsManager();
        return instance;
    }

    public static AdsManager getInstance1() {
        return getInstance();
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public boolean isInterstitialLoaded() {
        return false;
    }

    public AdsControl getAdsControl() {
        return adsControl;
    }

    /** Takes the ads settings from their remote-config JSON. */
    public void setAdsControl(String json) {
        adsControl = new Gson().fromJson(json, AdsControl.class);
    }

    public boolean isAdsFullScreenShowing() {
        return adsFullScreenShowing;
    }

    public void setAdsFullScreenShowing(boolean showing) {
        adsFullScreenShowing = showing;
    }

    /** Restarts the wait between two full-screen ads. */
    public void startTimer() {
        timeLastFullScreen = System.currentTimeMillis();
    }

    /** True when [timeWaitMs] have passed since the timer was last started. */
    public boolean checkTime(long timeWaitMs) {
        return System.currentTimeMillis() - timeLastFullScreen >= timeWaitMs;
    }

    /** The app-open ad units to try in order; a new list each call, since the caller consumes it. */
    public ArrayList<IdAdsModel> getListIdOpenAdsAdMob(boolean isRelease) {
        ArrayList<IdAdsModel> list = new ArrayList<>();
        list.add(new IdAdsModel(ID_OPEN_ADS_SAMPLE, IdAdsModel.ALL_PRICES_ECPM));
        return list;
    }

    /** Ads settings, as the remote-config JSON names them. */
    public static class AdsControl {
        private boolean isAds = true;
        private boolean isOpenAppAdmob = true;
        private String tabHomeVideo = "TAB_HOME";
        private Boolean priorityFirebaseRemoteConfig = true;
        private long timeWaitForShowAppOpen = 30000;

        public boolean isAds() {
            return isAds;
        }

        public boolean isOpenAppAdmob() {
            return isOpenAppAdmob;
        }

        public String getTabHomeVideo() {
            return tabHomeVideo;
        }

        public Boolean getPriorityFirebaseRemoteConfig() {
            return priorityFirebaseRemoteConfig;
        }

        public long getTimeWaitForShowAppOpen() {
            return timeWaitForShowAppOpen;
        }
    }
}
