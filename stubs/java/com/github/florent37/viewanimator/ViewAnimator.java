// Stand-in for com.github.florent37:viewanimator (not on Maven Central): property animations of
// one view, played together with ObjectAnimator, with start/stop listeners.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {
    public interface Listener {
        void run();
    }

    private final View view;
    private final List<Animator> animators = new ArrayList<>();
    private long duration = 300;
    private Listener onStart;
    private Listener onStop;

    private ViewAnimator(View view) {
        this.view = view;
    }

    public static ViewAnimator animate(View view) {
        return new ViewAnimator(view);
    }

    /** One value animates from the current one to it; more values are passed through in turn. */
    private ViewAnimator property(String name, float... values) {
        animators.add(ObjectAnimator.ofFloat(view, name, values));
        return this;
    }

    public ViewAnimator alpha(float... values) {
        return property("alpha", values);
    }

    public ViewAnimator translationX(float... values) {
        return property("translationX", values);
    }

    public ViewAnimator translationY(float... values) {
        return property("translationY", values);
    }

    public ViewAnimator duration(long ms) {
        duration = ms;
        return this;
    }

    public ViewAnimator onStart(Listener listener) {
        onStart = listener;
        return this;
    }

    /** May also be set after start(): it is read when the animation ends. */
    public ViewAnimator onStop(Listener listener) {
        onStop = listener;
        return this;
    }

    public ViewAnimator start() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (onStart != null) onStart.run();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (onStop != null) onStop.run();
            }
        });
        set.start();
        return this;
    }
}
