/*
 * Opens one writable SQLite database at construction and keeps it in a public field that callers
 * use directly for their own inserts and deletes. onCreate builds every table with CREATE TABLE IF
 * NOT EXISTS, and onUpgrade just reruns it, so an upgrade adds missing tables but never alters
 * existing ones. The favourite and recent tables share one shape, and keyOf picks their id column
 * from the table name. The lookups go through hasRow, which only asks whether a query returns any
 * row. Saving an item or a resume position first deletes any row with the same key, so each key
 * appears at most once.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.internal.bind.ScreenCallbacks;

import item.ChannelEntry;

import java.util.ArrayList;

import model.Channel;

/**
 * The app's SQLite database: saved users (server logins and playlists), single stream URLs,
 * downloaded movies, favourites and recently watched items per kind, resume positions of movies
 * and the panel's DNS lists. Rows are added and removed through {@link #database} by the callers;
 * this class creates the tables and answers the lookups.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /** Favourite and recent tables; the series ones are keyed by series_id, the others by stream_id. */
    private static final String[] ITEM_TABLES = {"fav_live", "fav_movie", "fav_series",
            "recent_live", "recent_movie", "recent_series"};

    public final SQLiteDatabase database;
    /** Encodes (f) and decodes (e) the icon and URL texts stored in download_movie. */
    public final ScreenCallbacks encoder;

    public DatabaseHelper(Context context) {
        super(context, "welmetro.db", null, 1);
        // getWritableDatabase opens the file, or creates it and calls onCreate when it is new.
        // This makes database usable as soon as the constructor returns, and the disk work runs on
        // the calling thread.
        database = getWritableDatabase();
        encoder = new ScreenCallbacks(context);
    }

    /** Runs at every start (MyApplication), so each table is created only when missing. */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS users (id INTEGER PRIMARY KEY AUTOINCREMENT, user_type TEXT,"
                + " any_name TEXT, user_name TEXT, user_password TEXT, user_url TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS single (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS download_movie (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " stream_id TEXT, name TEXT, stream_icon TEXT, video_url TEXT, container TEXT, temp_name TEXT)");
        // Gives all six tables the same columns, with the key column chosen by keyOf: fav_series
        // gets series_id and fav_live gets stream_id.
        for (String table : ITEM_TABLES) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + keyOf(table) + " TEXT, name TEXT, stream_icon TEXT, rating TEXT)");
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS seek_movie (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " stream_id TEXT, name TEXT, seek TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_dns_xui (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_dns_stream (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reruns onCreate, so existing tables and their rows stay as they are and only missing
        // tables are added.
        onCreate(db);
    }

    private static String keyOf(String table) {
        // Decides by suffix alone, so any name ending in _series, such as recent_series, uses
        // series_id.
        return table.endsWith("_series") ? "series_id" : "stream_id";
    }

    private boolean hasRow(String sql, String... args) {
        // try-with-resources closes the cursor even when the query throws. moveToFirst is true
        // only when at least one row matched.
        try (Cursor cursor = database.rawQuery(sql, args)) {
            return cursor.moveToFirst();
        }
    }

    /** Whether the favourite or recent table holds the item with this id. */
    public final Boolean containsItem(String table, String id) {
        // The table name is spliced into the SQL, so it must be one of ITEM_TABLES. The id is
        // bound as a parameter.
        return hasRow("SELECT id FROM " + table + " WHERE " + keyOf(table) + "=?", id);
    }

    public final Boolean isFavSeries(String seriesId) {
        return containsItem("fav_series", seriesId);
    }

    /**
     * Puts the item on top of a favourite or recent table; with a limit above 0 only that many
     * newest rows are kept.
     */
    public final void addItem(String table, String id, String name, String icon, String rating, int limit) {
        // Deleting first removes any existing row for this id. The following insert then gets a
        // higher autoincrement id, so the item becomes the newest entry instead of a duplicate.
        database.delete(table, keyOf(table) + "=?", new String[]{id});
        ContentValues values = new ContentValues();
        values.put(keyOf(table), id);
        values.put("name", name);
        values.put("stream_icon", icon);
        values.put("rating", rating);
        database.insert(table, null, values);
        // Keeps the limit rows with the highest ids, which are the newest. For example, a limit of
        // 20 with 21 rows deletes the single oldest row, while a limit of 0 or below keeps
        // everything.
        if (limit > 0) {
            database.delete(table, "id NOT IN (SELECT id FROM " + table + " ORDER BY id DESC LIMIT ?)",
                    new String[]{String.valueOf(limit)});
        }
    }

    public final void addItem(String table, Channel channel, int limit) {
        // Channels carry no rating here, so an empty rating is stored with the channel's id, name
        // and icon.
        addItem(table, channel.streamId, channel.name, channel.icon, "", limit);
    }

    /** Whether the movie is recorded as downloaded in this container (".mp4"). */
    public final Boolean checkDownload(String streamId, String container) {
        return hasRow("SELECT id FROM download_movie WHERE stream_id=? AND container=?", streamId, container);
    }

    /** Saves where playback of the movie stopped, in milliseconds. */
    public final void addToSeek(String position, String streamId, String name) {
        // Removing first keeps a single row per stream_id and name pair, so getSeekPosition reads
        // the latest saved position.
        removePosition(streamId, name);
        ContentValues values = new ContentValues();
        values.put("stream_id", streamId);
        values.put("name", name);
        values.put("seek", position);
        database.insert("seek_movie", null, values);
    }

    /** The saved position of the movie in milliseconds, 0 when none is saved. */
    public final int getSeekPosition(String streamId, String name) {
        try (Cursor cursor = database.rawQuery("SELECT seek FROM seek_movie WHERE stream_id=? AND name=?",
                new String[]{streamId, name})) {
            // The stored text is parsed as a long and then narrowed to int. Text that is not a
            // number makes parseLong throw NumberFormatException.
            return cursor.moveToFirst() ? (int) Long.parseLong(cursor.getString(0)) : 0;
        }
    }

    public final Boolean isWatched(String streamId, String name) {
        // Any resume row counts as watched, so removePosition also clears the watched state.
        return hasRow("SELECT id FROM seek_movie WHERE stream_id=? AND name=?", streamId, name);
    }

    public final void removePosition(String streamId, String name) {
        database.delete("seek_movie", "stream_id=? AND name=?", new String[]{streamId, name});
    }

    /** The DNS entries of tbl_dns_xui or tbl_dns_stream. */
    public final ArrayList<ChannelEntry> getDnsList(String table) {
        ArrayList<ChannelEntry> list = new ArrayList<>();
        // The query has no placeholders, so null is passed for the arguments. The spliced table
        // name must be tbl_dns_xui or tbl_dns_stream.
        try (Cursor cursor = database.rawQuery("SELECT name, url FROM " + table, null)) {
            while (cursor.moveToNext()) {
                list.add(new ChannelEntry(cursor.getString(0), cursor.getString(1)));
            }
        }
        return list;
    }

    /** On logout: forgets the account's favourites, recent items and resume positions. */
    public final void clearData() {
        // Empties the six item tables and seek_movie, leaving users, single, download_movie and
        // the DNS tables untouched.
        for (String table : ITEM_TABLES) {
            database.delete(table, null, null);
        }
        database.delete("seek_movie", null, null);
    }
}
