package quararix.framework;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Part of the host stand-in: the host settings of host.properties on the class path; a system
 * property of the same name overrides one.
 */
public class HostSettings {
    private static final Properties settings = new Properties();

    static {
        try (InputStream in = HostSettings.class.getResourceAsStream("/host.properties")) {
            if (in != null) {
                settings.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException("host.properties cannot be read", e);
        }
    }

    public static String get(String key) {
        return System.getProperty(key, settings.getProperty(key));
    }
}
