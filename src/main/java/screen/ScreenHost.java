/*
 * Three constructors make three different objects that share this type. The dialog forms (0 and 1)
 * build a title-less dialog through create, wire their buttons to listeners that get this host
 * back, and display it through show. The episode form keeps no dialog; it is meant to be handed to
 * Picasso as the Callback of an image load, whose outcome selects onSuccess or onError.
 */
package screen;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import app.adapter.EpisodeViewHolder;
import app.adapter.ListAdapter;
import app.callbacks.SeriesEpisodeCallback;
import app.welmetro.ui.ActionClickListener;
import app.welmetro.ui.DeleteClickListener;
import app.welmetro.ui.PasswordChangeListener;

import com.sb.koga.iptvplayer.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import lantevik.welmetro.activity.Setting.SettingActivity;

import player.PlayerHolderState;

import prefs.PrefsManager;

/**
 * Mode 0 is the dialog that sets the parental password, mode 1 the dialog that confirms deleting a
 * row; both show at once. Mode 27 follows the loading of an episode row's image and shows the
 * series cover when the episode has none.
 */
public final class ScreenHost implements Callback {

    public final int mode;
    public final Dialog dialog;
    /** Mode 1: the PlayerHolderState of the row to delete. Mode 27: the episode row. */
    public final Object state;
    /** Mode 0: the settings holding the password. Mode 27: the episode list. */
    public final Object prefs;

    public ScreenHost(SettingActivity activity) {
        this.mode = 0;
        this.state = null;
        // A settings instance of its own, read here at once to decide whether the current-password
        // field shows.
        this.prefs = new PrefsManager(activity);
        this.dialog = create(activity, R.layout.dialog_change_password);
        EditText currentField = dialog.findViewById(R.id.et_current_password);
        // The old password is asked for only once one is set.
        if (((PrefsManager) prefs).getAdultPassword().isEmpty()) {
            currentField.setVisibility(View.GONE);
        }
        // The current-password field is passed even when it is hidden, so the listener gets it
        // either way.
        dialog.findViewById(R.id.tv_save).setOnClickListener(new PasswordChangeListener(this, currentField, activity,
                dialog.findViewById(R.id.et_new_password), dialog.findViewById(R.id.et_confirm_password)));
        // Close and cancel share one listener class, told apart by 0 and 1.
        dialog.findViewById(R.id.iv_close).setOnClickListener(new ActionClickListener(this, 0));
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new ActionClickListener(this, 1));
        show();
    }

    public ScreenHost(Context context, PlayerHolderState state) {
        this.mode = 1;
        this.state = state;
        this.prefs = null;
        // The row's state stays on this host; the three buttons get DeleteClickListener with codes
        // 0, 1 and 2, and 2 goes to the delete button.
        this.dialog = create(context, R.layout.dialog_delete);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new DeleteClickListener(this, 0));
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new DeleteClickListener(this, 1));
        dialog.findViewById(R.id.tv_do_delete).setOnClickListener(new DeleteClickListener(this, 2));
        show();
    }

    /**
     * No dialog here, so dismiss is not for this form; mode is taken as passed, 27 for episode
     * images.
     */
    public ScreenHost(ListAdapter adapter, int mode, EpisodeViewHolder holder) {
        this.mode = mode;
        this.state = holder;
        this.prefs = adapter;
        this.dialog = null;
    }

    private static Dialog create(Context context, int layout) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * The background is made transparent first, then the dialog is shown, and only then given full
     * width and wrapped height; both dialog forms use this order.
     */
    private void show() {
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Only for the dialog forms; the isShowing check makes a repeat dismiss do nothing.
     */
    public final void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** The episode's own image is shown; nothing more to do. */
    @Override
    public void onSuccess() {
    }

    /** An episode without an image of its own shows the series cover. */
    @Override
    public void onError(Exception e) {
        // The cover is read at failure time from the activity behind the adapter's context; an
        // empty cover loads "null", which fails and keeps the placeholder. This load has no
        // callback, so a failing cover never calls onError again.
        String cover = ((SeriesEpisodeCallback) ((ListAdapter) prefs).context).activity.seriesCover;
        Picasso.get().load(cover.isEmpty() ? "null" : cover).placeholder(R.color.bg_color_load)
                .into(((EpisodeViewHolder) state).thumbnail);
    }
}
