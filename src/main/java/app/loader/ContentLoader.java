/*
 * Builds and shows the recent-limit dialog as soon as it is constructed. The five radio buttons,
 * close, cancel and save all report to LimitClickListener, which receives this object and a mode
 * number.
 */
package app.loader;

import android.app.Dialog;
import android.view.Window;
import android.widget.RadioGroup;

import com.sb.koga.iptvplayer.R;

import java.util.Objects;

import app.ui.settings.GeneralSettingCallback;
import app.welmetro.ui.LimitClickListener;
import lantevik.welmetro.activity.Setting.SettingGeneralActivity;

/**
 * Dialog that picks how many recent "live" or "movie" items are kept (10 to 50). It opens on the
 * stored limit; the pick is kept in selectedLimit until save hands it to the callback.
 */
public final class ContentLoader {

    public final Dialog dialog;
    public final GeneralSettingCallback callback;
    public int selectedLimit;

    public ContentLoader(SettingGeneralActivity activity, String type, GeneralSettingCallback callback) {
        this.callback = callback;
        // The key is the type plus "_limit", for example "live_limit"; with no stored value the
        // dialog opens on 20.
        selectedLimit = activity.prefs.sharedPreferences.getInt(type + "_limit", 20);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_recent_limit);
        int[] options = {R.id.rb_limit_10, R.id.rb_limit_20, R.id.rb_limit_30, R.id.rb_limit_40, R.id.rb_limit_50};
        for (int i = 0; i < options.length; i++) {
            // Button index i maps to mode i + 2 and to the limit (i + 1) * 10, so index 0 is mode
            // 2 with a limit of 10 and index 4 is mode 6 with 50.
            dialog.findViewById(options[i]).setOnClickListener(new LimitClickListener(this, i + 2));
            // Only an exact multiple of ten from 10 to 50 checks a button; any other stored value
            // opens with none checked.
            if (selectedLimit == (i + 1) * 10) {
                ((RadioGroup) dialog.findViewById(R.id.rg_limit)).check(options[i]);
            }
        }
        dialog.findViewById(R.id.iv_close).setOnClickListener(new LimitClickListener(this, 0));
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new LimitClickListener(this, 1));
        // Close is mode 0, cancel 1 and save 7, all outside the 2 to 6 range used by the limits.
        dialog.findViewById(R.id.tv_save).setOnClickListener(new LimitClickListener(this, 7));
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        dialog.getWindow().setLayout(-1, -2);
    }

    public final void dismiss() {
        dialog.dismiss();
    }
}
