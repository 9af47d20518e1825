/*
 * Bundles a Context with a DatabaseHelper built from that same context, so a download's finishing
 * step can reach both through one object.
 */
package downloads;

import android.content.Context;

import database.DatabaseHelper;

/**
 * What a download's finishing step needs: the context for the file folders and the database that
 * records the download.
 */
public final class AppContext {

    public final Context context;
    public final DatabaseHelper databaseHelper;

    public AppContext(Context context) {
        this.context = context;
        this.databaseHelper = new DatabaseHelper(context);
    }
}
