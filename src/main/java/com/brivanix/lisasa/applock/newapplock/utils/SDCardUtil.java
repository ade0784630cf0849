/*
 * Reports storage sizes in bytes. The first entry is always the internal data partition. After it
 * comes one entry for each mounted external files directory after the first. Every entry is
 * computed the same way from StatFs block counts.
 */
package com.brivanix.lisasa.applock.newapplock.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.EnvironmentCompat;

import java.io.File;
import java.util.ArrayList;

/**
 * Size and use of the internal storage and of each mounted removable card, in bytes.
 */
public class SDCardUtil {
    public static class SDCardStat {
        public long totalSize;
        public long usedSize;
    }

    public static ArrayList<SDCardStat> getStats(Context context) {
        ArrayList<SDCardStat> stats = new ArrayList<>();
        stats.add(stat(Environment.getDataDirectory()));
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        // Index 0 of getExternalFilesDirs is the primary external storage, so it is skipped. A
        // null entry stands for a volume that is currently unavailable and is also skipped.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null && Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(dirs[i]))) {
                stats.add(stat(dirs[i]));
            }
        }
        return stats;
    }

    private static SDCardStat stat(File dir) {
        StatFs statFs = new StatFs(dir.getPath());
        SDCardStat stat = new SDCardStat();
        // Both products are widened to long before multiplying. For example, 1,000,000 blocks of
        // 4096 bytes is 4,096,000,000, which would overflow an int.
        stat.totalSize = (long) statFs.getBlockCount() * statFs.getBlockSize();
        stat.usedSize = stat.totalSize - (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
        return stat;
    }
}
