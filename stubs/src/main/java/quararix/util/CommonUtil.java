package quararix.util;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/** Stand-in for the platform's common utilities: the user's locale. */
public class CommonUtil {
    private static final CommonUtil instance = new CommonUtil();

    public static CommonUtil getInstance() {
        return instance;
    }

    public Locale getUserLocale(HttpServletRequest request) {
        if (request != null && request.getLocale() != null) {
            return request.getLocale();
        }
        return Locale.getDefault();
    }
}
