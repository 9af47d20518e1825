package androidx.lifecycle;

import android.app.Activity;
import android.view.Window;

/**
 * The shortened name under which most screens call ThemeUtils; each call does what the
 * ThemeUtils method of the same place does.
 */
public final class a1_2 {

    private a1_2() {
    }

    public static void e(Activity activity) {
        ThemeUtils.applyTheme(activity);
    }

    public static void f(Activity activity) {
        ThemeUtils.applyWindowFlags(activity);
    }

    public static void D(Activity activity) {
        ThemeUtils.applyStatusBar(activity);
    }

    public static void C(Activity activity) {
        ThemeUtils.hideSystemBars(activity);
    }

    public static void L(Activity activity) {
        ThemeUtils.hideKeyboard(activity);
    }

    public static void E(Window window) {
        ThemeUtils.applyDialogWindowStyle(window);
    }
}
