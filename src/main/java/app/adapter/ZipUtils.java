/*
 * Extracts every entry of a zip file under destDir, and refuses any entry whose resolved path
 * would fall outside that folder.
 */
package app.adapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a theme archive.
 */
public class ZipUtils {
    public static void unzip(String zipPath, String destDir) throws IOException {
        // The canonical form resolves symbolic links and ".." parts, so each entry can be compared
        // to the root as a plain path prefix.
        File root = new File(destDir).getCanonicalFile();
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(root, entry.getName()).getCanonicalFile();
                // For example, an entry named "../x" resolves beside the root and fails this
                // check. The whole extraction then stops with an IOException, and files already
                // written stay in place. Requiring the separator also rejects a sibling folder
                // whose name merely starts with the root's name.
                if (!file.getPath().startsWith(root.getPath() + File.separator)) {
                    throw new IOException("Entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Zips need not list folder entries before the files inside them, so each file's
                // parent folders are created on demand.
                file.getParentFile().mkdirs();
                // FileOutputStream overwrites any existing file, so extracting a second time
                // replaces the earlier files.
                try (OutputStream out = new FileOutputStream(file)) {
                    // read stops at the end of the current entry, not at the end of the whole
                    // archive, so this loop copies exactly one file.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
