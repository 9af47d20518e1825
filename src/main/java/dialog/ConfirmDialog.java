/*
 * Builds and shows a sort dialog entirely in its constructor. The two option rows share
 * OptionClickListener instances that record the pick. The reset and save rows give
 * PreferenceClickListener the list index and an action code, 0 or 1, and the close icon dismisses
 * the dialog. The stored order is read through StreamDataManager's preferences before the dialog
 * appears, so the matching row starts selected.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.lifecycle.ThemeUtils;

import app.welmetro.ui.DialogDismissListener;
import app.welmetro.ui.OptionClickListener;
import app.welmetro.ui.PreferenceClickListener;
import app.welmetro.ui.Refreshable;
import app.welmetro.ui.StreamDataManager;

import com.sb.koga.iptvplayer.R;

/**
 * The sort-order dialog of a list (index 1 live, 2 movies, 3 series): A to Z (TRUE) or the
 * server's order (FALSE). Save stores the choice under live_order, movie_order or series_order,
 * reset stores FALSE; either refreshes the listener's list.
 */
public class ConfirmDialog extends Dialog {

    /**
     * Slot 0 is filler so that the list index 1, 2 or 3 can be used directly. An index above 3
     * throws ArrayIndexOutOfBoundsException when the stored order is read.
     */
    private static final String[] KEYS = {"", "live_order", "movie_order", "series_order"};

    /** The "json_welmetro" preferences and their editor. */
    public final StreamDataManager store;
    /** The order picked in the dialog. */
    public Boolean selection;
    public final Refreshable listener;

    public ConfirmDialog(Activity activity, int index, Refreshable listener) {
        super(activity);
        this.listener = listener;
        store = new StreamDataManager(activity, 4);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sort_order);

        TextView byName = findViewById(R.id.tv_sort_az);
        TextView byServer = findViewById(R.id.tv_sort_default);
        // Both listeners get the same two rows and the activity. The last argument, 0 for A to Z
        // or 1 for server order, tells which row was picked.
        OptionClickListener pickName = new OptionClickListener(this, byName, activity, byServer, 0);
        OptionClickListener pickServer = new OptionClickListener(this, byName, activity, byServer, 1);
        byName.setOnClickListener(pickName);
        byServer.setOnClickListener(pickServer);
        // Starts on the stored order.
        (((SharedPreferences) store.holder).getBoolean(KEYS[index], false) ? pickName : pickServer).onClick(null);

        findViewById(R.id.tv_sort_reset).setOnClickListener(new PreferenceClickListener(index, 0, this));
        findViewById(R.id.tv_sort_save).setOnClickListener(new PreferenceClickListener(index, 1, this));
        findViewById(R.id.iv_close).setOnClickListener(new DialogDismissListener(this, 0));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        show();
        // Styling and setLayout come after show(). setLayout makes the dialog span the full width
        // and wrap its content's height.
        ThemeUtils.applyDialogWindowStyle(getWindow());
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
