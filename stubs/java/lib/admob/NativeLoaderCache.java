// Stand-in for the maker's AdMob helper library: the activity a full-screen ad would be shown on.
package lib.admob;

import android.app.Activity;

public class NativeLoaderCache {
    /** No ad ever loads here, so no activity is tracked to show one on. */
    public static Activity getActivityCurrent() {
        return null;
    }
}
