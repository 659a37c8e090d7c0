// Stand-in for android-gif-drawable (pl.droidsonroids.gif), whose native decoder can't be had here:
// the view that shows a GifDrawable (as its background or image), a plain ImageView.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
