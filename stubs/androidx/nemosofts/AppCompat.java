/*
 * Stand-in for the androidx.nemosofts UI library (not served): the compatibility mode that the
 * screens hand back from setAppCompat().
 */
package androidx.nemosofts;

public final class AppCompat {

    private AppCompat() {
    }

    public static int COMPAT() {
        return 0;
    }
}
