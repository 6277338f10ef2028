// Stand-in for Baidu's CUID library (com.baidu.cesium, not served here): a small working replacement
// keeping the CUID in the app's SharedPreferences and files; see README.
package com.baidu.cesium;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** A CUID as it is kept in a file: its UTF-8 text. */
public class CuidData {
    public String cuid;

    CuidData(String cuid) {
        this.cuid = cuid;
    }

    static CuidData generate() {
        return new CuidData(UUID.randomUUID().toString().replace("-", "").toUpperCase());
    }

    /** Null when there are no bytes or no text. */
    public static CuidData parse(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        String cuid = new String(bytes, StandardCharsets.UTF_8).trim();
        return cuid.isEmpty() ? null : new CuidData(cuid);
    }

    byte[] toBytes() {
        return cuid.getBytes(StandardCharsets.UTF_8);
    }
}
