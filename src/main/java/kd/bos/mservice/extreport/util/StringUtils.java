/*
 * Null-tolerant string helpers: emptiness and equality tests, joining, splitting on one character,
 * literal replacement with optional case and whole-word control, and removal of quoted text, line
 * breaks or whitespace. The replace helpers return the text unchanged when the text or the search
 * is empty or the replacement is null.
 */
package kd.bos.mservice.extreport.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 外接报表字符串工具
 */
public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean equals(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    /**
     * 对象转字符串，null转为空串
     */
    public static String getObjectString(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * A null collection throws NullPointerException, and null items become empty strings, so a,
     * null, b joined with "," gives "a,,b".
     */
    public static String join(String separator, Collection<?> items) {
        List<String> parts = new ArrayList<String>(items.size());
        for (Object item : items) {
            parts.add(getObjectString(item));
        }
        return String.join(separator, parts);
    }

    /**
     * Unlike String.split, keeps empty parts, trailing ones included: "a,,b," split on ',' gives
     * "a", "", "b", "".
     */
    public static String[] split(String str, char separator) {
        if (str == null) {
            return null;
        }
        List<String> parts = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == separator) {
                parts.add(str.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(str.substring(start));
        return parts.toArray(new String[0]);
    }

    public static String replace(String text, String search, String replacement) {
        // An empty search leaves the text unchanged, whereas String.replace with an empty target
        // would insert the replacement between every character.
        if (isEmpty(text) || isEmpty(search) || replacement == null) {
            return text;
        }
        return text.replace(search, replacement);
    }

    /**
     * 替换全部匹配
     *
     * @param caseSensitive 是否区分大小写
     * @param wholeWord     是否整词匹配
     */
    public static String replace(String text, String search, String replacement, boolean caseSensitive,
                                 boolean wholeWord) {
        if (isEmpty(text) || isEmpty(search) || replacement == null) {
            return text;
        }
        String regex = Pattern.quote(search);
        if (wholeWord) {
            // Rejects a match with a word character or '@' just before it or a word character just
            // after it: searching id in "id, uid, @id" replaces only the first id.
            regex = "(?<![\\w@])" + regex + "(?!\\w)";
        }
        Pattern pattern = caseSensitive ? Pattern.compile(regex) : Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        // quoteReplacement makes $ and \ in the replacement literal rather than group references.
        return pattern.matcher(text).replaceAll(Matcher.quoteReplacement(replacement));
    }

    public static String replaceFirst(String text, String search, String replacement) {
        if (isEmpty(text) || isEmpty(search) || replacement == null) {
            return text;
        }
        int index = text.indexOf(search);
        if (index < 0) {
            return text;
        }
        return text.substring(0, index) + replacement + text.substring(index + search.length());
    }

    /**
     * 去掉单引号、双引号括起的内容
     */
    public static String ignoreQuotation(String str) {
        if (str == null) {
            return null;
        }
        // Each quoted run is emptied on its own, so "a='x' or b='y'" becomes "a='' or b=''";
        // single quotes are handled before double quotes.
        return str.replaceAll("'[^']*'", "''").replaceAll("\"[^\"]*\"", "\"\"");
    }

    /**
     * 回车换行替换为空格
     */
    public static String removeRN(String str) {
        if (str == null) {
            return null;
        }
        // The CRLF pair is replaced first, so it yields one space, not two.
        return str.replace("\r\n", " ").replace('\r', ' ').replace('\n', ' ');
    }

    /**
     * 去掉全部空白字符
     */
    public static String removeSpace(String str) {
        if (str == null) {
            return null;
        }
        return str.replaceAll("\\s+", "");
    }
}
