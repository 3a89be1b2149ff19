/*
 * Static helpers for checking, naming, writing and deleting files given as path strings.
 */
package com.bellatia.libjee.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    public static boolean isFile(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean isDirectory(String path) {
        return path != null && new File(path).isDirectory();
    }

    public static String getFileName(String path) {
        // Without a '/' lastIndexOf is -1, so the whole path is returned; a trailing '/' gives an
        // empty name.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static void copyToFile(InputStream in, String path) throws IOException {
        // An existing file is truncated; in is read to its end but left open for the caller to
        // close.
        OutputStream out = new BufferedOutputStream(new FileOutputStream(path));
        try {
            byte[] buffer = new byte[8192];
            int size;
            while ((size = in.read(buffer)) >= 0)
                out.write(buffer, 0, size);
        } finally {
            out.close();
        }
    }

    public static boolean deleteFile(String path) {
        // false when the file is missing or could not be removed.
        return new File(path).delete();
    }
}
