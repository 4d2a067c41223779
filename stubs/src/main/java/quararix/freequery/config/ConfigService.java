package quararix.freequery.config;

import quararix.framework.HostSettings;

/** Stand-in for the platform's configuration: values come from the host settings. */
public class ConfigService {
    private static final ConfigService instance = new ConfigService();

    public static ConfigService getInstance() {
        return instance;
    }

    /** The setting of that name, or null. */
    public String getConfigValue(String key) {
        return HostSettings.get(key);
    }
}
