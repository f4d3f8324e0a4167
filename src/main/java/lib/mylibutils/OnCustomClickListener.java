package lib.mylibutils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Click callback of {@link UtilLibAnimKotlin}. Java, so that overrides may declare the parameters
 * nullable or not; a listener overrides either method.
 */
public interface OnCustomClickListener {
    default void OnCustomClick(View v, MotionEvent event) {
        onItemClicked();
    }

    default void onItemClicked() {
    }
}
