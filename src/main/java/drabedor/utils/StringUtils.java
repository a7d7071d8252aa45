package drabedor.utils;

public class StringUtils {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * True exactly when Integer.parseInt accepts the text, so callers may parse it right after.
     */
    public static boolean isNumeric(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * The same as isNumeric, for Long.parseLong.
     */
    public static boolean isLong(String str) {
        try {
            Long.parseLong(str);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    public static String getBooleanAsString(boolean value) {
        return Boolean.toString(value);
    }

    /**
     * Reads back what getBooleanAsString writes. Anything but "true", null included, is false.
     */
    public static boolean getBooleanFromString(String str) {
        return "true".equals(str);
    }
}
