package ixrano.platform6.commons.utils;

import java.io.File;

/**
 * Stand-in for the platform's file helper: the file-name separator of this system.
 */
public class FileUtil {

    public static String getSep() {
        return File.separator;
    }
}
