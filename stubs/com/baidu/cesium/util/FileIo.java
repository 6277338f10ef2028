// Stand-in for Baidu's CUID library (com.baidu.cesium, not served here): a small working replacement
// keeping the CUID in the app's SharedPreferences and files; see README.
package com.baidu.cesium.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileIo {
    /** The file's bytes, or null when it cannot be read. */
    public static byte[] readBytes(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
