package quararix.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Stand-in for the platform's message lookup: messages come from a properties bundle named
 * after the asking class (beside it), and a key without a message is returned as it is.
 */
public class MessageHelper {
    private final String bundleName;

    private MessageHelper(String bundleName) {
        this.bundleName = bundleName;
    }

    public static MessageHelper getInstance(Class<?> owner) {
        return new MessageHelper(owner.getName());
    }

    public String getMessage(String key) {
        return lookup(bundleName, Locale.getDefault(), key);
    }

    static String lookup(String bundleName, Locale locale, String key) {
        try {
            return ResourceBundle.getBundle(bundleName, locale).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
