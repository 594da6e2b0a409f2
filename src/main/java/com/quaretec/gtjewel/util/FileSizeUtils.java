/*
 * Converts a file's length in bytes into megabytes.
 */
package com.quaretec.gtjewel.util;

import java.io.File;

/**
 * Size of a file in MB.
 */
public class FileSizeUtils {

    public static final int SIZETYPE_MB = 3;

    /**
     * Size of the file at path in MB (unit SIZETYPE_MB); 0 when nothing is there.
     */
    public static double getFileSize(String path, int unit) {
        // Divides by 1048576, so 1572864 bytes give 1.5; File.length() is 0 for a missing path.
        return new File(path).length() / (1024.0 * 1024.0);
    }
}
