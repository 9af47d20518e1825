/*
 * Stand-in for the androidx.nemosofts UI library (not served): the base screen that every
 * activity of the app extends. It sets the layout that the screen names.
 */
package androidx.nemosofts;

import android.app.Activity;
import android.os.Bundle;

public abstract class AppCompatActivity extends Activity {

    /** The layout resource the screen shows. */
    public abstract int setLayoutResourceId();

    /** The library's compatibility mode for the screen (AppCompat.COMPAT()). */
    public abstract int setAppCompat();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutResourceId());
    }
}
