/*
 * ContentObserver that, on any media change, looks up the newest image and the newest video by
 * date added and appends each path to a semicolon-separated list in AppPrefs. Both lists are
 * checked on every change, even when only one kind of media changed. The owner must register it on
 * a content URI with a handler.
 */
package app.adapter;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import java.util.Arrays;

/**
 * Records the newest photo and video paths for the daily report, keeping the last 100 of each.
 */
public class MediaObserver extends ContentObserver {
    private final Context context;

    public MediaObserver(Context context, Handler handler) {
        super(handler);
        // Keeps the application context so the observer does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onChange(boolean selfChange) {
        record(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, AppLockHelper.PHOTO_PATHS);
        record(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, AppLockHelper.VIDEO_PATHS);
    }

    private void record(Uri uri, String key) {
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        String[] old = AppLockHelper.list(context, key);
        // A path already in the list is skipped, so repeated change events for the same newest
        // file add no duplicate.
        if (path == null || Arrays.asList(old).contains(path)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Keeps at most the last 99 old entries plus the new one; for example, with 120 old
        // entries i starts at 21 and the stored list holds 100 paths.
        for (int i = Math.max(0, old.length - 99); i < old.length; i++) {
            sb.append(old[i]).append(";");
        }
        // Every entry, the last one included, ends with a semicolon.
        AppPrefs.getInstance(context).putString(key, sb.append(path).append(";").toString());
    }
}
