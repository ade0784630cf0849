// Stands in for litesuits common io.FileUtils: recursive directory delete.
package com.litesuits.common.io;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    public static void deleteDirectory(File directory) throws IOException {
        if (!directory.exists()) {
            return;
        }
        File[] files = directory.listFiles();
        // A null listing is passed over here; commons-io FileUtils throws instead.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else if (!file.delete()) {
                    throw new IOException("Unable to delete file: " + file);
                }
            }
        }
        if (!directory.delete()) {
            throw new IOException("Unable to delete directory: " + directory);
        }
    }
}
