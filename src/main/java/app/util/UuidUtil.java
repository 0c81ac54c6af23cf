/*
 * Makes random identifiers from UUID.randomUUID.
 */
package app.util;

import java.util.UUID;

public class UuidUtil {

    /**
     * 生成一个随机的 UUID（不含连字符）
     */
    public static String randomUuid() {
        // Removing hyphens leaves a 32-character lowercase hex string.
        return UUID.randomUUID().toString().replace("-", "");
    }

}
