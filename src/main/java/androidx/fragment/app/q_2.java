package androidx.fragment.app;

/**
 * Unchecked wrapper for an exception a caller may not declare; mode tells where it came from (6:
 * writing a playlist as JSON).
 */
public final class q_2 extends RuntimeException {

    public final int mode;

    public q_2(int mode, Throwable cause) {
        super(cause);
        this.mode = mode;
    }
}
