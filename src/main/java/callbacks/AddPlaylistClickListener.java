/*
 * One listener class serves several buttons of AddPlaylistActivity and reads and writes the
 * screen's fields directly. The two source buttons set isEnabled and swap the URL field for the
 * browse controls. The read button checks the inputs in a fixed order and then starts a
 * TaskRunner. ScreenCallbacks role 20 receives the result in onPlaylistEnd. Any mode above 3
 * leaves for UsersListActivity.
 */
package callbacks;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.async.TaskRunner;

import com.google.gson.internal.bind.ScreenCallbacks;
import com.sb.koga.iptvplayer.R;

import interfaces.ChannelResultCallback;

import lantevik.welmetro.activity.AddPlaylistActivity;
import lantevik.welmetro.activity.UsersListActivity;

/**
 * Clicks of the add-playlist screen. Mode 0 picks the URL source and 1 the file source, 2 browses
 * for the file, 3 reads the playlist and 4 opens the users list.
 */
public final class AddPlaylistClickListener implements View.OnClickListener {

    public final AddPlaylistActivity activity;
    public final int mode;

    public AddPlaylistClickListener(AddPlaylistActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
            case 1:
                // isEnabled true means the playlist comes from the URL field.
                activity.isEnabled = mode == 0;
                // The URL field and the browse controls are never shown at the same time.
                activity.urlInput.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
                activity.browseButton.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
                activity.browseLabel.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
                break;
            case 2:
                // Before Android 13 reading the picked file needs the storage permission (request
                // 102); the pick answers with request code 1.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 102);
                } else {
                    activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), 1);
                }
                break;
            case 3:
                // Errors from an earlier tap are cleared first, so only the field failing now
                // shows one.
                activity.nameInput.setError(null);
                activity.urlInput.setError(null);
                String name = activity.nameInput.getText().toString();
                String url = activity.urlInput.getText().toString();
                // The checks run in order and stop at the first failure. They are: the name, then
                // the URL on the URL source, then a picked path on the file source, then the
                // network, which only the URL source needs.
                if (TextUtils.isEmpty(name)) {
                    activity.nameInput.setError(activity.getString(R.string.err_cannot_empty));
                    activity.nameInput.requestFocus();
                } else if (Boolean.TRUE.equals(activity.isEnabled) && TextUtils.isEmpty(url)) {
                    activity.urlInput.setError(activity.getString(R.string.err_cannot_empty));
                    activity.urlInput.requestFocus();
                } else if (Boolean.FALSE.equals(activity.isEnabled) && activity.selectedPath.isEmpty()) {
                    Toast.makeText(activity, activity.getString(R.string.g2_file_not_m3u), Toast.LENGTH_SHORT).show();
                } else if (Boolean.TRUE.equals(activity.isEnabled) && !activity.verifyTask.isNetworkAvailable()) {
                    Toast.makeText(activity, activity.getString(R.string.err_internet_not_connected), Toast.LENGTH_SHORT).show();
                } else {
                    // TaskRunner reads a content uri when its flag is true and a URL otherwise.
                    new TaskRunner(activity, !activity.isEnabled, Boolean.TRUE.equals(activity.isEnabled) ? url : activity.selectedPath,
                            (ChannelResultCallback) new ScreenCallbacks(20, activity)).execute();
                }
                break;
            default:
                // This covers mode 4 and any other value. CLEAR_TOP drops the screens above an
                // existing UsersListActivity, the from extra is passed empty, and this screen
                // finishes.
                Intent intent = new Intent(activity, UsersListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("from", "");
                activity.startActivity(intent);
                activity.finish();
                break;
        }
    }
}
