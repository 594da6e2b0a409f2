package com.quaretec.gtjewel.util;

import java.io.File;

/**
 * Size of a file or a directory tree in B, KB, MB or GB.
 */
public class FileSizeUtils {

    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * Size of the file or directory at path in the given unit; 0 when nothing is there.
     */
    public static double getFileSize(String path, int unit) {
        long size = getSize(new File(path));
        switch (unit) {
            case SIZETYPE_KB:
                return size / 1024.0;
            case SIZETYPE_MB:
                return size / (1024.0 * 1024.0);
            case SIZETYPE_GB:
                return size / (1024.0 * 1024.0 * 1024.0);
            default:
                return size;
        }
    }

    private static long getSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }
}
