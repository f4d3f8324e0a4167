/*
 * Gives views a shrink-on-press effect and sends their clicks to a callback; both listener-taking
 * methods end in scaleOnTouch, which sets the touch and click listeners as a pair.
 */
package lib.mylibutils

import android.annotation.SuppressLint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View

object UtilLibAnimKotlin {
    fun setOnCustomTouchViewScaleNotOther(view: View?, listener: OnCustomClickListener) =
        setOnCustomTouchViewScale(view, listener)

    fun setOnCustomTouchViewScale(view: View?, listener: OnCustomClickListener) =
        scaleOnTouch(view) { v, event -> listener.OnCustomClick(v, event) }

    /**
     * The view shrinks while pressed and springs back on release. A release inside the view clicks
     * it, and every click (touch, performClick, accessibility) calls [onClick] with an ACTION_UP.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun scaleOnTouch(view: View?, onClick: (View, MotionEvent) -> Unit) {
        // A null view is ignored and no listener is set.
        view ?: return
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    v.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
                    // ACTION_CANCEL never clicks; for a 200-wide view, a release at x 210 falls
                    // outside and does not click.
                    if (event.actionMasked == MotionEvent.ACTION_UP &&
                        event.x in 0f..v.width.toFloat() && event.y in 0f..v.height.toFloat()
                    ) v.performClick()
                }
            }
            // Consuming every event keeps the view's own touch handling out, so clicks come only
            // from the performClick above.
            true
        }
        view.setOnClickListener { v ->
            val now = SystemClock.uptimeMillis()
            // The event sits at the view's centre, at 100, 50 for a 200×100 view.
            onClick(v, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, v.width / 2f, v.height / 2f, 0))
        }
    }
}
