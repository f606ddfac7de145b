/*
 * Null-tolerant CharSequence helpers built on String operations. They cover matching a value
 * against an array, converting to a char array, testing for any of a set of characters with
 * surrogate-pair checks, and counting non-overlapping substring occurrences. contains passes its
 * second argument through toCharArray2 into containsAny. countOccurrences calls indexOf2
 * repeatedly.
 */
package text;

/**
 * 字符串工具类,不需要依赖第三方jar
 * 
 * 
 */
public final class StringUtils2 {

	/**
	 * The result String.indexOf gives when there is no match.
	 */
	public static final int INVALID_INDEX = -1;

    /**
     * 判断传入的字符串是否与字符串数组中的某个字符串相等
     * @param oldStr 待判断的字符串CharSequence
     * @param keyStr 对照的旧字符串数组
     * @return true等,false不相等
     */
    public static boolean equalsAny(CharSequence oldStr, CharSequence[] keyStr) {
        // Starts true only when both arguments are null. Once an element matches, the result stays
        // true. For example, "a" against {"a","b"} gives true, while null against an empty array
        // gives false.
        boolean equal = oldStr == null && keyStr == null;
        if (keyStr != null) {
            for (int i = 0; i < keyStr.length; i++) {
                if (equal || keyStr[i].equals(oldStr)) {
                    equal = true;
                } else {
                    equal = false;
                }
            }
        }
        return equal;
    }

    /**
     * 把 CharSequence 转化成 CharArray
     */
    public static char[] toCharArray2(CharSequence cs) {
        // A String converts directly; any other CharSequence is copied one char at a time.
        if (cs instanceof String) {
            return ((String) cs).toCharArray();
        } else {
            int sz = cs.length();
            char[] array = new char[cs.length()];
            for (int i = 0; i < sz; i++) {
                array[i] = cs.charAt(i);
            }
            return array;
        }
    }

    /**
     * a包含b中任一字符返回 true
     */
    public static boolean contains(final CharSequence a, final CharSequence b) {
        if (b == null) {
            return false;
        }
        return containsAny(a, toCharArray2(b));
    }

    /**
     * 判断 cs 中是否包含 searchChars 中的任一字符
     */
    public static boolean containsAny(CharSequence cs, char[] searchChars) {
        // An empty or null value on either side never matches.
        if (isEmpty(cs) || isEmpty(searchChars)) {
            return false;
        }
        int csLength = cs.length();
        int searchLength = searchChars.length;
        int csLastIndex = csLength - 1;
        int searchLastIndex = searchLength - 1;
        for (int i = 0; i < csLength; i++) {
            char ch = cs.charAt(i);
            for (int j = 0; j < searchLength; j++) {
                if (searchChars[j] == ch) {
                    // A matching high surrogate counts only if it is the last search char, or if
                    // the next search char equals the next text char. This keeps half of one
                    // surrogate pair from matching half of a different pair.
                    if (Character.isHighSurrogate(ch)) {
                        if (j == searchLastIndex) {
                            return true;
                        }
                        if (i < csLastIndex && searchChars[j + 1] == cs.charAt(i + 1)) {
                            return true;
                        }
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 统计一个字串在另一字符串中的个数.
     */
    public static int countOccurrences(CharSequence target, CharSequence substring) {
        if (isEmpty(target) || isEmpty(substring)) {
            return 0;
        }
        int count = 0;
        // Each match moves the search start past the whole substring, so matches never overlap.
        // For example, "aaaa" with "aa" counts 2, not 3.
        for (int index = 0; ;) {
            index = indexOf2(target, substring, index);
            if (index == INVALID_INDEX) {
                return count;
            }
            count++;
            index += substring.length();
        }
    }

    public static boolean isEmpty(final CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean isEmpty(final char[] cs) {
        return cs == null || cs.length == 0;
    }

    /**
     * 相对 indexof 更简洁
     */
    public static int indexOf2(final CharSequence cs, final CharSequence searchChar, int start) {
        // Both arguments are turned into Strings on every call. A start past the end yields
        // INVALID_INDEX.
        return cs.toString().indexOf(searchChar.toString(), start);
    }
}
