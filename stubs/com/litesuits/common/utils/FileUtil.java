// Stands in for litesuits common utils.FileUtil: deletes a file, or a directory with its contents.
package com.litesuits.common.utils;

import com.litesuits.common.io.FileUtils;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    public static boolean deleteFile(File file) throws IOException {
        if (file == null) {
            return false;
        }
        if (file.isDirectory()) {
            FileUtils.deleteDirectory(file);
            return true;
        }
        return file.delete();
    }
}
