package androidx.activity;

/**
 * Shortened helper that ListAdapter calls to build a user row's display name: joins two strings
 * through the given builder.
 */
public final class g_2 {

    private g_2() {
    }

    public static String n(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
}
