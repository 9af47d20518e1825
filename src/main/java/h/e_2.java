package h;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Small shared helpers the adapters and the download code call.
 */
public final class e_2 {

    private e_2() {
    }

    /**
     * Inflates layout with the inflater of parent's context into root.
     */
    public static View k(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }

    /**
     * A builder that starts with text.
     */
    public static StringBuilder p(String text) {
        return new StringBuilder(text);
    }
}
