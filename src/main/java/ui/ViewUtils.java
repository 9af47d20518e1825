/*
 * Static helpers for dialogs and lists. bindView wires one close button at a time and returns the
 * dialog's next view, so a caller can chain the buttons of a dialog in one expression.
 */
package ui;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.welmetro.ui.DialogDismissListener;

/**
 * View helpers shared by the screens: the close buttons of their dialogs and the look of their
 * lists.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Makes the view close the dialog when clicked and returns the dialog's view with nextId, so
     * the calls chain from button to button.
     */
    public static View bindView(Dialog dialog, int mode, View view, int nextId) {
        // mode is handed to DialogDismissListener unchanged.
        view.setOnClickListener(new DialogDismissListener(dialog, mode));
        // nextId must exist in the dialog's layout. Otherwise the next chained call gets null and
        // fails when it sets a listener.
        return dialog.findViewById(nextId);
    }

    /** Lists scroll without the overscroll glow, which a remote control keeps showing. */
    public static void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public static String concat(String text, Object value) {
        return text + value;
    }
}
