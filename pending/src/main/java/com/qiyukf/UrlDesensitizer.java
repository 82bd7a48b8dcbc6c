/*
 * Masks URLs for logs when the config asks to hide download URLs: the UTF-8 bytes are
 * Base64-encoded, then the case of every ASCII letter is swapped.
 */
package com.qiyukf;

import android.util.Base64;

import com.qiyukf.nimlib.sdk.misc.model.LogDesensitizationConfig;

import java.nio.charset.StandardCharsets;

public class UrlDesensitizer {
    public static String maybeHideUrl(String originUrl, LogDesensitizationConfig config) {
        if (config != null && config.isHideDownloadUrl()) {
            return encodeUrl(originUrl);
        }
        return originUrl;
    }

    public static String encodeUrl(String originUrl) {
        // Null or empty input is returned unchanged.
        if (StringUtils.isEmpty((CharSequence) originUrl)) {
            return originUrl;
        }
        // Base64.DEFAULT inserts line breaks and a trailing newline, so the result contains
        // newline characters.
        byte[] encodeByte = Base64.encode(originUrl.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        String encodeUrl = new String(encodeByte, StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] chars = encodeUrl.toCharArray();
        for (char one : chars) {
            char ch = one;
            // Case swap, e.g. "Ab9" becomes "aB9"; digits, '+', '/', '=' and newlines pass through
            // unchanged.
            if (ch >= 'A' && ch <= 'Z') {
                ch += 'a' - 'A';
            } else if (ch >= 'a' && ch <= 'z') {
                ch -= 'a' - 'A';
            }
            builder.append(ch);
        }
        return builder.toString();
    }
}
