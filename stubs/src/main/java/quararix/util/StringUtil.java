package quararix.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the platform's string utilities. Language values come from the bundle
 * quararix/util/language*.properties where one exists, else the key itself is returned.
 */
public class StringUtil {
    private static final String LANGUAGE_BUNDLE = "quararix.util.language";
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String getLanguageValue(String key) {
        return getLanguageValue(key, Locale.getDefault());
    }

    static String getLanguageValue(String key, Locale locale) {
        return MessageHelper.lookup(LANGUAGE_BUNDLE, locale, key);
    }

    /** Expands each ${key} of the text to its language value. */
    public static String replaceLanguage(String text, Locale locale) {
        return replaceLanguage(text, locale, false);
    }

    /** Expands each ${key}; the flag of the platform's three-argument form changes nothing here. */
    public static String replaceLanguage(String text, Locale locale, boolean flag) {
        if (text == null) {
            return null;
        }
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(getLanguageValue(m.group(1), locale)));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
