/*
 * Small static text helpers for accent-insensitive matching and emptiness checks.
 */
package com.valsadex.itest24.util;

import java.text.Normalizer;

public class StringUtils {

    /**
     * Drops the Vietnamese tone and vowel marks ("địa lý" gives "dia ly"). đ/Đ are letters of
     * their own, not marked d's, so they are mapped by hand.
     */
    public static String removeAccents(String s) {
        // NFD splits each accented letter into a base letter plus combining marks, which \p{M}
        // then removes, so "ộ" becomes "o".
        String decomposed = Normalizer.normalize(s, Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{M}", "").replace('đ', 'd').replace('Đ', 'D');
    }

    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
