package com.app.secur_hide_data.helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The on-disk name of a vault file: the URL-safe Base64 of the UTF-8 name, without padding,
 * followed by "~". The encoded name holds no "/". restoreName turns it back and returns a name
 * that is not encoded (one that does not encode back to itself) unchanged.
 */
public class FileNameCodec {
    private static final String MARKER = "~";
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

    public static String encodeName(String name) {
        return Base64.encodeToString(name.getBytes(StandardCharsets.UTF_8), FLAGS) + MARKER;
    }

    public static String restoreName(String name) {
        if (name == null || !name.endsWith(MARKER)) {
            return name;
        }
        String body = name.substring(0, name.length() - MARKER.length());
        if (!body.matches("[A-Za-z0-9_-]+")) {
            return name;
        }
        try {
            String restored = new String(Base64.decode(body, FLAGS), StandardCharsets.UTF_8);
            return encodeName(restored).equals(name) ? restored : name;
        } catch (IllegalArgumentException e) {
            return name;
        }
    }
}
