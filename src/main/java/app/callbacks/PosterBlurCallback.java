/*
 * Picasso Target that draws a downloaded poster into an ImageView as a blurred bitmap for a movie
 * or series details screen. Picasso calls onPrepareLoad first, then either onBitmapLoaded or
 * onBitmapFailed. On failure, the mode decides which activity type the stored activity is cast to,
 * to fetch its fallback drawable resource. So mode 0 must come with a DetailsMovieActivity and any
 * other mode with a DetailsSeriesActivity, or the cast throws ClassCastException. Picasso keeps
 * only a weak reference to a Target, so the caller must hold this object until loading ends.
 */
package app.callbacks;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.nemosofts.AppCompatActivity;
import androidx.nemosofts.view.BlurImage;

import lantevik.welmetro.activity.DetailsMovieActivity;
import lantevik.welmetro.activity.DetailsSeriesActivity;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public final class PosterBlurCallback implements Target {

    public final AppCompatActivity activity;
    public final ImageView imageView;
    public final int mode;

    public PosterBlurCallback(AppCompatActivity activity, ImageView imageView, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        // Mode 0 belongs to the movie details screen, any other mode to the series details screen
        switch (mode) {
            case 0:
                imageView.setImageResource(((DetailsMovieActivity) this.activity).themeRes);
                break;
            default:
                imageView.setImageResource(((DetailsSeriesActivity) this.activity).posterPlaceholder);
                break;
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        switch (mode) {
            case 0:
                try {
                    // Both modes blur the same way, with arguments 1f and 80. If blurring throws,
                    // the exception is only logged and the placeholder stays visible.
                    imageView.setImageBitmap(BlurImage.fastBlur(bitmap, 1f, 80));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                try {
                    imageView.setImageBitmap(BlurImage.fastBlur(bitmap, 1f, 80));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * Shows the request's placeholder while the poster loads.
     */
    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        imageView.setImageDrawable(placeHolderDrawable);
    }
}
