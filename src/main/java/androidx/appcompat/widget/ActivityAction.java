/*
 * Each keystroke in a search field is passed to one screen's category adapter filter, which
 * narrows the list in place. The same watcher class serves five screen types, so `mode` must match
 * the class of `owner`, or the cast in onTextChanged throws ClassCastException. Android's Filter
 * runs the matching off the main thread and publishes the narrowed list back on it, so typing
 * never blocks on a long category list.
 */
package androidx.appcompat.widget;

import android.text.Editable;
import android.text.TextWatcher;

import lantevik.welmetro.activity.FilterActivity;
import lantevik.welmetro.activity.FilterPlaylistActivity;
import lantevik.welmetro.activity.LiveTvActivity;
import lantevik.welmetro.activity.LiveTvPlaylistActivity;
import lantevik.welmetro.activity.MoviePlaylistActivity;

/**
 * Watches a screen's category search field and narrows its category list to the names holding the
 * typed text. Mode 2 serves FilterActivity, 3 FilterPlaylistActivity, 4 LiveTvActivity, 5
 * LiveTvPlaylistActivity and any other MoviePlaylistActivity.
 */
public final class ActivityAction implements TextWatcher {

    /**
     * The screen whose `categoryAdapter` is filtered; its class must be the one that `mode`
     * selects below.
     */
    public final Object owner;
    /**
     * Picks the cast applied to `owner`; every value other than 2 to 5 falls to the
     * MoviePlaylistActivity branch.
     */
    public final int mode;

    public ActivityAction(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    /**
     * Nothing is needed before the change, because onTextChanged already receives the whole
     * resulting text.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // `s` is the field's full current text, not just the inserted part, so each call filters
        // on the whole query typed so far.
        switch (mode) {
            case 2:
                ((FilterActivity) owner).categoryAdapter.getFilter().filter(s);
                break;
            case 3:
                ((FilterPlaylistActivity) owner).categoryAdapter.getFilter().filter(s);
                break;
            case 4:
                ((LiveTvActivity) owner).categoryAdapter.getFilter().filter(s);
                break;
            case 5:
                ((LiveTvPlaylistActivity) owner).categoryAdapter.getFilter().filter(s);
                break;
            // Reached by every mode outside 2 to 5, so an owner of any other screen class fails
            // this cast.
            default:
                ((MoviePlaylistActivity) owner).categoryAdapter.getFilter().filter(s);
                break;
        }
    }

    /**
     * Filtering already ran in onTextChanged, so nothing remains to do after the edit.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }
}
