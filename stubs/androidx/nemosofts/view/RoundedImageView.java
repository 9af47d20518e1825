/*
 * Stand-in for the androidx.nemosofts UI library (not served): the poster image view. Here a
 * plain ImageView that clips to its outline.
 */
package androidx.nemosofts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToOutline(true);
    }
}
