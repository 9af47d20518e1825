/*
 * Screen for adding a playlist, either as a typed name and URL or as an .m3u file picked from
 * storage. onCreate applies the theme, builds two StreamDataManager instances, a PrefsManager, a
 * DatabaseHelper and a loading dialog, then gives the two radio buttons, the browse button, the
 * add button and the user-list row an AddPlaylistClickListener each, with indices 0 to 4. A picker
 * result with request code 1 is resolved through getPathFromUri: a path containing ".m3u" fills
 * selectedPath with the uri string, and anything else empties it, each outcome posting its own
 * ResultRunnable. loginAndOpenPlaylist saves the login type and name to preferences and replaces
 * this screen with PlaylistActivity. Back, whether from the key or the system, opens an exit
 * confirmation dialog instead of leaving.
 */
package lantevik.welmetro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ThemeUtils;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;

import com.sb.koga.iptvplayer.R;

import callbacks.AddPlaylistClickListener;
import app.callbacks.ClickHandler;
import callbacks.ResultRunnable;
import app.welmetro.ui.StreamDataManager;

import ui.ViewUtils;

import java.util.Objects;

import database.DatabaseHelper;

import prefs.PrefsManager;

import lantevik.welmetro.activity.UI.PlaylistActivity;

import utils.AppUtils;

import config.AppConfig;

import dialog.LoadingDialog;

public class AddPlaylistActivity extends AppCompatActivity {

    public static final int DEFAULT_ID;
    public LoadingDialog progressDialog;
    public EditText nameInput, urlInput;
    public TextView browseLabel, browseButton;
    public PrefsManager playlistDb;
    public DatabaseHelper dataHelper;
    public StreamDataManager saveTask, verifyTask;
    /**
     * onCreate sets this to true again right after checking the first radio button, so the two
     * agree at start.
     */
    public Boolean isEnabled = true;
    /**
     * Holds the picked file's uri as a string, or empty when no valid .m3u is picked; only
     * onActivityResult changes it.
     */
    public String selectedPath = "";

    static {
        DEFAULT_ID = 0;
    }

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_add_playlist;
    }

    @Override
    public final int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Boolean.TRUE.equals treats a null flag as false, so landscape is forced only when the
        // flag is exactly true.
        if (Boolean.TRUE.equals(AppConfig.liveFlag)){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        ThemeUtils.applyTheme(this);
        ThemeUtils.applyWindowFlags(this);
        ThemeUtils.applyStatusBar(this);
        ThemeUtils.hideKeyboard(this);

        View bg = findViewById(R.id.theme_bg);
        bg.setBackgroundResource(AppUtils.getThemeBackground(this));

        // Two separate instances built with different integer arguments; they are public fields,
        // so code holding this activity can reach either one.
        verifyTask = new StreamDataManager(this, 3);
        saveTask = new StreamDataManager(this, 4);

        playlistDb = new PrefsManager(this);
        dataHelper = new DatabaseHelper(AddPlaylistActivity.this);

        progressDialog = new LoadingDialog(this);
        // A non-cancelable dialog is not closed by back or by an outside touch; only code closes
        // it, as onDestroy does.
        progressDialog.setCancelable(false);

        nameInput   = findViewById(R.id.et_any_name);
        urlInput    = findViewById(R.id.et_url);
        browseButton    = findViewById(R.id.btn_browse);
        browseLabel     = findViewById(R.id.tv_browse);

        RadioGroup radioGroup = findViewById(R.id.rg);
        radioGroup.check(R.id.rd_1);
        isEnabled = true;

        // Each view gets its own listener with a distinct index, and every listener is given this
        // activity, so it can read the public input fields and selectedPath.
        findViewById(R.id.rd_1).setOnClickListener(new AddPlaylistClickListener(this, 0));
        findViewById(R.id.rd_2).setOnClickListener(new AddPlaylistClickListener(this, 1));

        browseButton.setOnClickListener(new AddPlaylistClickListener(this, 2));

        View addPlaylistBtn = findViewById(R.id.tv_add_playlist_btn);
        addPlaylistBtn.setOnClickListener(new AddPlaylistClickListener(this, 3));

        findViewById(R.id.rl_list_users).setOnClickListener(new AddPlaylistClickListener(this, 4));
    }

    /**
     * Static and given the activity explicitly. The name is read from nameInput at the moment of
     * the call. finish() removes this screen, so going back from PlaylistActivity does not return
     * here.
     */
    public static void loginAndOpenPlaylist(AddPlaylistActivity activity) {
        Toast.makeText(activity, "Login successfully.", Toast.LENGTH_SHORT).show();
        activity.playlistDb.setLoginType("playlist");

        activity.playlistDb.setAnyName(activity.nameInput.getText().toString());
        //open new activity
        Intent gotoUserProfile = new Intent(activity, PlaylistActivity.class);
        // setFlags replaces any existing flags; with CLEAR_TOP, if PlaylistActivity is already in
        // the task, the activities above it are cleared.
        gotoUserProfile.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(gotoUserProfile);
        activity.finish();
    }

    @Override
    public final void onDestroy() {
        // Cancelling a still-showing dialog before the activity is destroyed keeps its window from
        // outliving the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        // A new dialog is built on every press and super is never called, so back alone never
        // finishes this activity.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_app_exit);
        // close and cancel buttons first, then the exit confirmation
        ViewUtils.bindView(dialog, 1, ViewUtils.bindView(dialog, 0, dialog.findViewById(R.id.iv_close), R.id.tv_cancel), R.id.tv_do_exit)
                .setOnClickListener(new ClickHandler(dialog, 15, this));
        // requireNonNull fails at once if the dialog has no window; the transparent background
        // lets the layout's own shape show.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        Window window = dialog.getWindow();
        ThemeUtils.applyDialogWindowStyle(window);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and content height; this
        // is set after show() so it applies to the shown window.
        window.setLayout(-1, -2);

    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, and an empty array, as from a cancelled request,
        // counts as denied.
        boolean isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // The toast is shown only for request code 102; other codes go straight to super.
        if (requestCode == 102 && !isGranted) {
            Toast.makeText(AddPlaylistActivity.this, getResources().getString(R.string.err_cannot_use_features), Toast.LENGTH_SHORT).show();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with RESULT_OK and a non-null data uri is handled; any other result
        // leaves selectedPath and the views unchanged.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getData()!=null) {
                        try {
                            Uri uri = data.getData();

                            // This is a substring test, so a path like "list.m3u8" also matches; a
                            // null path throws here and lands in the catch branch.
                            if(getPathFromUri(uri).contains(".m3u")){
                                // The raw uri string is stored for later use, while the label
                                // shows the resolved path.
                                selectedPath= String.valueOf(uri);
                                browseLabel.setText(getPathFromUri(uri));

                                browseButton.setBackgroundResource(R.drawable.focused_btn_success);

                                // A zero delay still runs the runnable on a later pass of this
                                // thread's looper, after this callback has returned.
                                new Handler().postDelayed(new ResultRunnable(this, 0), 0);
                            }else {
                                // Clearing both fields on a rejected file keeps an earlier valid
                                // pick from staying selected.
                                selectedPath= "";
                                browseLabel.setText("");
                                browseButton.setBackgroundResource(R.drawable.focused_btn_danger);

                                new Handler().postDelayed(new ResultRunnable(this, 1), 0);
                            }

                        } catch (Exception e) {
                            // Any failure while resolving is handled like a rejected file, but it
                            // posts a different runnable index.
                            selectedPath= "";
                            browseLabel.setText("");
                            browseButton.setBackgroundResource(R.drawable.focused_btn_danger);

                            new Handler().postDelayed(new ResultRunnable(this, 2), 0);
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves a content uri to a file path through the MediaStore audio DATA column. It first
     * treats the uri as a document with an id of the form "type:id"; no path found there, or any
     * exception, falls through to querying the uri itself. Returns null for a null uri.
     */
    public final String getPathFromUri(final Uri uri) {
        try {
            // getDocumentId throws for a uri that is not a document, and id[1] needs a colon in
            // the id; either failure jumps to the catch. For example, "audio:42" splits into
            // ["audio", "42"], so the query selects _id = 42.
            String[] id = DocumentsContract.getDocumentId(uri).split(":");
            String selecion =  "_id=?";
            String[] selectionArgs = new String[]{id[1]};
            String[] filePathColumn = {MediaStore.Audio.Media.DATA};
            // If the query returns null, the next line throws and the catch below takes over.
            Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,filePathColumn, selecion, selectionArgs, null);
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String filePath = "";
            // An empty cursor, a document that is no audio row, takes the fallback below.
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }
            cursor.close();
            // An empty path does not return early, so the uri-based lookup below still runs.
            if (!filePath.isEmpty()) {
                return filePath;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // not a document uri: query the uri itself
        if (null == uri) return null;
        String[] projection = { MediaStore.Audio.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (null != cursor) {
            // getColumnIndexOrThrow throws if the provider has no DATA column, and that exception
            // propagates to the caller.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            cursor.moveToFirst();
            String path = cursor.getString(column_index);
            cursor.close();
            if (path != null) {
                return path;
            } else {
                String id;
                // This second query has no projection; column 0 is read as a document id, and the
                // text after its last colon is kept. "audio:42" gives "42", and an id with no
                // colon is kept whole, since lastIndexOf returns -1 and -1 + 1 = 0.
                Cursor cursor1 = getContentResolver().query(uri, null, null, null, null);
                if (cursor1 != null) {
                    cursor1.moveToFirst();
                    String document_id = cursor1.getString(0);
                    id = document_id.substring(document_id.lastIndexOf(":") + 1);
                    cursor1.close();
                } else {
                    id = null;
                }
                // Looks that id up in the external audio table. If this cursor is null, path is
                // still null from above and null is returned.
                cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media._ID + " = ? ", new String[]{id}, null);
                if (null != cursor) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                    path = cursor.getString(columnIndex);
                    cursor.close();
                }
                return path;
            }
        } else {
            // If the provider returns no cursor at all, the uri's own path segment is used as the
            // file path.
            return uri.getPath();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is acted on at key-down and consumed, so it reaches the same dialog as a system
        // back press; every other key gets the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
