/*
 * Stand-in for the androidx.nemosofts UI library (not served): the application base class that
 * asks the app for its product and application ids.
 */
package androidx.nemosofts;

public abstract class Application extends android.app.Application {

    public abstract String setProductID();

    public abstract String setApplicationID();
}
