/*
 * Adapter that passes the first of its three classes to ClassBoundSocketAdapter.
 */
package app.tls;

public final class ReflectiveSocketAdapter extends ClassBoundSocketAdapter {
    public ReflectiveSocketAdapter(Class<?> cls, Class<?> cls2, Class<?> cls3) {
        super(cls);
    }
}
