/*
 * Keeps serialized values in one file per key, each prefixed by an expiry time in milliseconds,
 * where 0 means never. Reads check that time and delete files that are stale or unreadable. One
 * shared instance is built from the application context, and reads, writes and removals are
 * synchronized on it.
 */
package app.adapter;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Disk cache with an optional expiry: one file per key under cache/cache_manager.
 */
public class CacheManager {
    private static CacheManager instance;
    private final File dir;

    private CacheManager(Context context) {
        // If this mkdirs fails nothing reports it, and write calls mkdirs again before every save.
        dir = new File(context.getCacheDir(), "cache_manager");
        dir.mkdirs();
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A missing key and a stored value that is not a String both give null.
     */
    public String getAsString(String key) {
        Object value = getAsObject(key);
        return value instanceof String ? (String) value : null;
    }

    public synchronized Object getAsObject(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            long expiry = in.readLong();
            // Expired entries fall through to the delete below, as do files whose read threw.
            if (expiry == 0 || expiry > System.currentTimeMillis()) {
                return in.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        file.delete();
        return null;
    }

    public void put(String key, String value) {
        write(key, value, 0);
    }

    public void put(String key, Serializable value, int seconds) {
        // A limit of 60 seconds gives now + 60000 ms. A limit of 0 or less gives an expiry at or
        // before now, so the next read deletes the entry.
        write(key, value, System.currentTimeMillis() + seconds * 1000L);
    }

    public synchronized boolean remove(String key) {
        return new File(dir, key).delete();
    }

    private synchronized void write(String key, Serializable value, long expiry) {
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            out.writeLong(expiry);
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
