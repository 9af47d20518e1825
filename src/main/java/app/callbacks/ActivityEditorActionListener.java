/*
 * Handles the keyboard's action key for the search fields of several screens. One listener class
 * serves them all, and the mode given at construction picks the branch in onEditorAction. Every
 * branch hides the soft keyboard when the action is IME_ACTION_SEARCH. Mode 6 then also asks the
 * hosting SearchActivity to run its search; the other modes only hide the keyboard.
 */
package app.callbacks;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.nemosofts.AppCompatActivity;

import java.util.Objects;

import lantevik.welmetro.activity.SearchActivity;

public final class ActivityEditorActionListener implements TextView.OnEditorActionListener {
    /**
     * Supplies the input method service and the focused view whose window the keyboard is hidden
     * from.
     */
    public final AppCompatActivity activity;
    /**
     * Picks the branch in onEditorAction: 0 to 6 select the labelled cases, and any other value,
     * negative ones included, falls to the default branch.
     */
    public final int mode;

    public ActivityEditorActionListener(AppCompatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Returns true for every mode and every action id, so the editor treats each action as
     * consumed, including non-search actions such as Done or Next.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (mode) {
            case 0:
                // Filter search
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses the focused view's window token; requireNonNull throws
                    // NullPointerException when no view in the activity has focus. HIDE_NOT_ALWAYS
                    // leaves the keyboard up if it was shown with SHOW_FORCED.
                    imm.hideSoftInputFromWindow(Objects.requireNonNull(activity.getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return true;

            case 1:
                // Filter-Playlist search
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(Objects.requireNonNull(activity.getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return true;

            case 2:
                // Live-Tv search
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(Objects.requireNonNull(activity.getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return true;

            case 3:
                // Live-Tv-Playlist search
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(Objects.requireNonNull(activity.getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return true;

            case 4:
                // Movie search
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(Objects.requireNonNull(activity.getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return true;

            case 5:
                // Movie-Playlist search
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(Objects.requireNonNull(activity.getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return true;

            case 6:
                // Search Activity
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(Objects.requireNonNull(activity.getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The keyboard is hidden before the search starts. The cast throws
                    // ClassCastException if mode 6 is used with an activity other than
                    // SearchActivity.
                    SearchActivity searchActivity = (SearchActivity) activity;
                    searchActivity.performSearch();
                }
                return true;

            // Covers mode 7 and any other value outside 0 to 6.
            default:
                // Series search
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(Objects.requireNonNull(activity.getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return true;
        }
    }
}
