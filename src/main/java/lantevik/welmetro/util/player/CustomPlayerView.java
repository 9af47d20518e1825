/*
 * Touches go to onTouchEvent, which feeds each one to a GestureDetector before the normal
 * PlayerView handling. The detector's onScroll turns vertical movement into
 * brightnessControl.changeBy calls and shows the level. The swiping flag keeps a started swipe
 * going and tells onTouchEvent to end it, schedule clearMessage and hide the final event from
 * PlayerView. Without a BrightnessHandler set, the view behaves as a plain PlayerView.
 */
package lantevik.welmetro.util.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import com.sb.koga.iptvplayer.R;

import app.callbacks.DeferredTask;
import app.common.VisibilityListener;
import brightness.BrightnessHandler;

/**
 * The players' video view: a PlayerView on which a vertical swipe changes the screen brightness
 * through the screen's BrightnessHandler. The new level shows for a moment in the view's message
 * line, highlighted, with a sun icon; DeferredTask clears it again.
 */
public class CustomPlayerView extends PlayerView {

    /** The resize mode every player view starts in. */
    public static final int defaultMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;

    /** How long the brightness level stays shown after the swipe ends, in milliseconds. */
    public static final long MESSAGE_TIMEOUT = 1500;

    /** The message line of the view, which also shows the brightness level. */
    public final TextView errorTextView;
    /** Told when the controls are hidden; optional, set by a screen that wants it. */
    public VisibilityListener visibilityListener;
    /**
     * Null until setBrightnessControl is called; while it is null, no swipe changes anything.
     */
    public BrightnessHandler brightnessControl;

    private final GestureDetector gestureDetector;
    /**
     * Removed at each new change and posted again at the end of a swipe, so at most one clear is
     * pending.
     */
    private final DeferredTask clearMessage = new DeferredTask(11, this);
    /**
     * Set by the first vertical scroll and cleared on up or cancel; while it is set, horizontal
     * movement keeps changing the level too.
     */
    private boolean swiping;

    public CustomPlayerView(Context context) {
        this(context, null);
    }

    public CustomPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Looked up after super has inflated the player layout, which holds this view.
        errorTextView = findViewById(androidx.media3.ui.R.id.exo_error_message);
        setResizeMode(defaultMode);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY) {
                // Only a mainly vertical swipe starts a change; a full-height swipe up is +100 %.
                if (brightnessControl == null || !swiping && Math.abs(distanceY) <= Math.abs(distanceX)) {
                    return false;
                }
                swiping = true;
                // distanceY is the previous y minus the current y, so moving up is positive; on a
                // 1000-pixel view, a 50-pixel step up passes 0.05.
                int level = brightnessControl.changeBy(distanceY / getHeight());
                // Drops a clear that an earlier swipe left pending, so it cannot blank the level
                // mid-swipe.
                removeCallbacks(clearMessage);
                setCustomErrorMessage(level + "%");
                errorTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_brightness, 0, 0, 0);
                setHighlight(true);
                return true;
            }
        });
    }

    public void setBrightnessControl(BrightnessHandler brightnessControl) {
        this.brightnessControl = brightnessControl;
    }

    /** Shows the message line in the selection colour while it holds a brightness level. */
    public void setHighlight(boolean highlight) {
        errorTextView.setTextColor(highlight ? ContextCompat.getColor(getContext(), R.color.color_select) : Color.WHITE);
    }

    /**
     * Passes touches on to the player view, except that a swipe's last event reaches it as a
     * cancel, so a swipe does not also toggle the controls. The level is cleared after a moment.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fed first, so a move that starts a swipe has already set swiping before the checks
        // below.
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (swiping && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            swiping = false;
            postDelayed(clearMessage, MESSAGE_TIMEOUT);
            // obtain copies the event, so the caller's event is left as it is; the copy is
            // recycled after use.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        // Touches are taken from the start while a brightness control is set.
        return super.onTouchEvent(event) || brightnessControl != null;
    }
}
