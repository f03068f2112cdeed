/*
 * Maps bytes one-to-one onto chars under ISO-8859-1; the key passed in has no effect.
 */
package com;

import java.nio.charset.StandardCharsets;

/**
 * The helper that the code calls for its hidden strings. It hands back the given bytes as text,
 * undecoded: nothing here decodes them.
 */
public final class absdkg {

    private absdkg() {
    }

    public static String a(byte[] bytes, String key) {
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }
}
