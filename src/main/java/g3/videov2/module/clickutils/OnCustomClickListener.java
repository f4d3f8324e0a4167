package g3.videov2.module.clickutils;

import android.view.MotionEvent;
import android.view.View;

/** Click callback of {@link LibClickAnimUtils}; Java, so overrides may take nullable parameters or not. */
public abstract class OnCustomClickListener {
    public abstract void onCustomClick(View v, MotionEvent event);
}
