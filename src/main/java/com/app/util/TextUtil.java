/*
 * Checks input strings for blankness; isNoneBlank treats null, empty and all-whitespace strings as
 * blank.
 */
package com.app.util;

/**
 * 输入验证
 */
public final class TextUtil {

    private static TextUtil instance = null;

    /**
     * 传入的字符串均不为null、空串或纯空白字符时返回true；未传入字符串时返回false
     */
    public static boolean isNoneBlank(String... strings)
    {
        // Stays false for a null or empty argument list, so isNoneBlank() returns false.
        boolean result = false;//作为判断条件

        if ((strings != null) && (strings.length != 0))
        {
            result = true;
            for (String str : strings)
            {
                boolean blank = true;
                // A null string skips the scan and stays blank, and so does "", which has no
                // characters to test.
                if (str != null)
                {
                    for (int n = 0; n < str.length(); n++)
                    {
                        //判断输入的值是否空格字符
                        if (!Character.isWhitespace(str.charAt(n))) {
                            blank = false;
                            break;
                        }
                    }
                }
                // Once one string is blank the result stays false, though the loop still checks
                // the rest: ("a", " \t") gives true, then false.
                result &= !blank;
            }
        }
        return result;
    }
}
