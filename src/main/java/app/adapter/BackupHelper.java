/*
 * Reads one serialized map from the app's external backup folder and copies each entry into
 * AppPrefs. The typed setter for each entry is chosen from the runtime class of its value.
 */
package app.adapter;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Map;

/**
 * Restores settings saved as a serialized key/value map in files/backup/prefs on external storage.
 */
public class BackupHelper {
    public static void restore(Context context) {
        File file = new File(context.getExternalFilesDir("backup"), "prefs");
        // With no saved file there is nothing to restore, so AppPrefs is never fetched.
        if (!file.exists()) {
            return;
        }
        AppPrefs prefs = AppPrefs.getInstance(context);
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) in.readObject()).entrySet()) {
                // Keys of any type become strings, and a null key becomes the text "null".
                String key = String.valueOf(entry.getKey());
                Object value = entry.getValue();
                if (value instanceof Boolean) {
                    prefs.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    prefs.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    prefs.putLong(key, (Long) value);
                } else {
                    prefs.putString(key, String.valueOf(value));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
