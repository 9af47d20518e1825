/*
 * Stand-in for the androidx.nemosofts UI library (not served): keeps the theme mode and the
 * theme page in the app's preferences.
 */
package androidx.nemosofts.theme;

import android.content.Context;
import android.content.SharedPreferences;

public class ThemeEngine {
    private final SharedPreferences preferences;

    public ThemeEngine(Context context) {
        preferences = context.getSharedPreferences("theme_engine", Context.MODE_PRIVATE);
    }

    public int getThemePage() {
        return preferences.getInt("theme_page", 0);
    }

    public void setThemePage(int page) {
        preferences.edit().putInt("theme_page", page).apply();
    }

    public void setThemeMode(boolean dark) {
        preferences.edit().putBoolean("theme_mode", dark).apply();
    }
}
