/*
 * Treats null and the empty string alike. A string of spaces still counts as not empty.
 */
package carwash.sd.com.washifywash.utils;

public class StringUtil {
    public static boolean notEmptyOrNull(String value) {
        return value != null && !value.isEmpty();
    }
}
