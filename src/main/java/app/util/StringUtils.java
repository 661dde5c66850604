/*
 * Joins a string and a long into one string, using a builder presized by the caller.
 */
package app.util;

public final class StringUtils {

    public static String concatWithLong(int str_len, String str, long l){
        return new StringBuilder(str_len)
                .append(str)
                .append(l)
                .toString();
    }
}
