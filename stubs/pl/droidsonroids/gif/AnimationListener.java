// Stand-in for android-gif-drawable (pl.droidsonroids.gif), whose native decoder can't be had here:
// told when a GifDrawable has played its animation once through.
package pl.droidsonroids.gif;

public interface AnimationListener {
    void onAnimationCompleted();
}
