/*
 * Click handler for a delete confirmation on a ScreenHost: modes 0 and 1 just dismiss, while any
 * other mode deletes the list row held in the host's PlayerHolderState and then dismisses. The
 * state's own mode picks the row kind: 3 removes a downloaded movie's database row plus its video
 * and icon files, 4 removes a row from the single table, and any other value removes a row from
 * the users table. In each branch the database row goes first, then the item leaves the adapter's
 * list, the adapter is notified and a toast confirms.
 */
package app.welmetro.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import app.adapter.DialogHolder;
import app.adapter.ListAdapter;
import app.adapter.MovieListAdapter;
import app.adapter.MovieViewHolder;
import app.adapter.UserViewHolder;
import app.adapter.UserInfoHolder;

import screen.ScreenHost;

import com.sb.koga.iptvplayer.R;

import model.DownloadItem;
import model.SingleStream;
import app.items.UserAccount;

import java.io.File;
import java.util.ArrayList;

import database.DatabaseHelper;

import player.PlayerHolderState;

import lantevik.welmetro.activity.DownloadActivity;

public final class DeleteClickListener implements View.OnClickListener {
    public final int mode;
    public final ScreenHost owner;

    public DeleteClickListener(ScreenHost screenHost, int n) {
        this.mode = n;
        this.owner = screenHost;
    }

    @Override
    public final void onClick(View view) {
        int n = this.mode;
        ScreenHost screenHost = this.owner;
        switch (n) {
            default: {
                // The state carries the adapter in first, the row's view holder in second, and a
                // mode that says which kind of list they belong to.
                int n2 = ((PlayerHolderState) screenHost.state).mode;
                Object holder = ((PlayerHolderState) screenHost.state).second;
                Object adapter = ((PlayerHolderState) screenHost.state).first;
                switch (n2) {
                    default: {
                        ListAdapter listAdapter = (ListAdapter) adapter;
                        UserInfoHolder userViewHolder = (UserInfoHolder) holder;
                        ArrayList items = listAdapter.items;
                        Object context = listAdapter.context;
                        try {
                            DatabaseHelper databaseHelper = new DatabaseHelper((Context) context);
                            // The row is found by the holder's current adapter position; the same
                            // position is read again to remove it from the list and notify the
                            // adapter.
                            String id = ((UserAccount) items.get(userViewHolder.getPosition())).id;
                            try {
                                SQLiteDatabase db = databaseHelper.database;
                                db.delete("users", "id=?", new String[]{id});
                            }
                            catch (Exception exception) {
                                throw new RuntimeException(exception);
                            }
                            // The item leaves the backing list before notifyItemRemoved, so the
                            // adapter's count already matches the removal it is told about.
                            items.remove(userViewHolder.getPosition());
                            listAdapter.notifyItemRemoved(userViewHolder.getPosition());
                            Toast.makeText((Context) context, ((Context) context).getString(R.string.delete), 0).show();
                        }
                        catch (Exception exception) {
                            // Unlike the other two branches, a failure here is rethrown, which
                            // skips the closing dismiss.
                            throw new RuntimeException(exception);
                        }
                        break;
                    }
                    case 4: {
                        ListAdapter listAdapter = (ListAdapter) adapter;
                        DialogHolder dialogHolder = (DialogHolder) holder;
                        ArrayList items = listAdapter.items;
                        Object context = listAdapter.context;
                        try {
                            DatabaseHelper databaseHelper = new DatabaseHelper((Context) context);
                            // Single entries are keyed by their id, the same column the users
                            // branch deletes by.
                            String id = ((SingleStream) items.get(dialogHolder.getPosition())).id;
                            try {
                                SQLiteDatabase db = databaseHelper.database;
                                db.delete("single", "id=?", new String[]{id});
                            }
                            catch (Exception exception) {
                                throw new RuntimeException(exception);
                            }
                            items.remove(dialogHolder.getPosition());
                            listAdapter.notifyItemRemoved(dialogHolder.getPosition());
                            Toast.makeText((Context) context, ((Context) context).getString(R.string.delete), 0).show();
                            break;
                        }
                        catch (Exception exception) {
                            // Here a failure is only logged and the switch ends, so the dialog is
                            // still dismissed.
                            exception.printStackTrace();
                            break;
                        }
                    }
                    case 3: {
                        MovieListAdapter movieListAdapter = (MovieListAdapter) adapter;
                        MovieViewHolder movieViewHolder = (MovieViewHolder) holder;
                        ArrayList<DownloadItem> arrayList = movieListAdapter.items;
                        try {
                            // The movie branch reuses the adapter's own DatabaseHelper instead of
                            // opening a new one, and deletes by stream_id rather than id.
                            DatabaseHelper cache = movieListAdapter.cache;
                            String streamId = arrayList.get(movieViewHolder.getPosition()).streamId;
                            try {
                                SQLiteDatabase db = cache.database;
                                db.delete("download_movie", "stream_id=?", new String[]{streamId});
                            }
                            catch (Exception exception) {
                                throw new RuntimeException(exception);
                            }
                            // The item's url and streamIcon fields are used as local file paths;
                            // each file is deleted only if it exists, and the delete result is
                            // ignored.
                            File file = new File(arrayList.get(movieViewHolder.getPosition()).url);
                            File iconFile = new File(arrayList.get(movieViewHolder.getPosition()).streamIcon);
                            if (file.exists()) {
                                file.delete();
                            }
                            if (iconFile.exists()) {
                                iconFile.delete();
                            }
                            arrayList.remove(movieViewHolder.getPosition());
                            movieListAdapter.notifyItemRemoved(movieViewHolder.getPosition());
                            ((DownloadActivity) movieListAdapter.loader.owner).refreshList(true);
                            Toast.makeText(movieListAdapter.context, movieListAdapter.context.getString(R.string.file_deleted), 0).show();
                        }
                        catch (Exception exception) {
                            // Failures are only logged; control falls out of the switch to the
                            // dismiss below.
                            exception.printStackTrace();
                        }
                    }
                }
                // Reached after the users and single branches complete and after any outcome of
                // the movie branch.
                screenHost.dismiss();
                return;
            }
            case 1: {
                screenHost.dismiss();
                return;
            }
            case 0: 
        }
        screenHost.dismiss();
    }
}
