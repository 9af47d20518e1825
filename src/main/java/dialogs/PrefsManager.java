/*
 * Wraps one Dialog whose layout depends on mode. For any mode other than 12, the constructor wires
 * the five screen rows to QualityClickListener with choices 0 to 4. The mode 12 channel list is
 * built only in open(), so it reflects AppConfig.channels at that moment. A key listener built
 * from this object handles Back, and isOpen and dismissDialog let the owning screen check and
 * close the dialog.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sb.koga.iptvplayer.R;

import java.util.Objects;

import channel.ChannelAdapter;
import app.welmetro.ui.DialogKeyListener;
import app.welmetro.ui.QualityClickListener;
import callback.BackCallback;
import config.AppConfig;

/**
 * A picker dialog over a screen, which tells listener what was picked. Mode 12 lists the live
 * player's channels; mode 13 offers one to five screens for the multiple-screen view. Back closes
 * it.
 */
public final class PrefsManager {

    public final int mode;
    public final Activity activity;
    public final BackCallback listener;
    public final Dialog dialog;

    public PrefsManager(int mode, Activity activity, BackCallback listener) {
        this.mode = mode;
        this.activity = activity;
        this.listener = listener;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Every mode other than 12 gets the screen picker, not only 13.
        if (mode == 12) {
            dialog.setContentView(R.layout.dialog_channel_picker);
        } else {
            dialog.setContentView(R.layout.dialog_screen_picker);
            dialog.findViewById(R.id.tv_screen_1).setOnClickListener(new QualityClickListener(this, 0));
            dialog.findViewById(R.id.tv_screen_2).setOnClickListener(new QualityClickListener(this, 1));
            dialog.findViewById(R.id.tv_screen_3).setOnClickListener(new QualityClickListener(this, 2));
            dialog.findViewById(R.id.tv_screen_4).setOnClickListener(new QualityClickListener(this, 3));
            dialog.findViewById(R.id.tv_screen_5).setOnClickListener(new QualityClickListener(this, 4));
        }
        dialog.setOnKeyListener(new DialogKeyListener(this));
        // requireNonNull throws NullPointerException at once if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
    }

    /** Shows the picker; the channel list shows the channels the player has now. */
    public final void open() {
        if (mode == 12) {
            RecyclerView recyclerView = dialog.findViewById(R.id.rv_picker);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            // A new adapter is made on every open and bound to the shared channels list. It gets a
            // BackCallback built with 16 and this object, and 5 is passed on as given.
            ChannelAdapter adapter = new ChannelAdapter(activity, AppConfig.channels, new BackCallback(16, this), 5);
            recyclerView.setAdapter(adapter);
            // Highlights and scrolls to liveIndex so the playing channel is in view; liveIndex has
            // to be within channels.
            adapter.select(AppConfig.liveIndex);
            recyclerView.scrollToPosition(AppConfig.liveIndex);
        }
        dialog.show();
    }

    public final boolean isOpen() {
        return dialog.isShowing();
    }

    public final void dismissDialog() {
        // Checking isShowing first makes a call on an already closed dialog do nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
