// Stand-in for android-gif-drawable's pl.droidsonroids.gif.AnimationListener (see GifDrawable).
package pl.droidsonroids.gif;

public interface AnimationListener {
    /** Called each time the animation reaches its last frame; loopNumber counts from 0. */
    void onAnimationCompleted(int loopNumber);
}
