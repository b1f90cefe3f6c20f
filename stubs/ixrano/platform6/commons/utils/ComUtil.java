package ixrano.platform6.commons.utils;

import java.util.UUID;

/**
 * Stand-in for the platform's id helper: a new unique 32-character id.
 */
public class ComUtil {
    public static String getId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
