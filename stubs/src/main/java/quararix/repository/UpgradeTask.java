package quararix.repository;

import java.sql.Connection;

import quararix.util.DBType;
import quararix.util.StringUtil;

/**
 * Stand-in for the platform's schema upgrade step: the host runs doUpgrade in a transaction and
 * records getNewVersion when it returns true.
 */
public abstract class UpgradeTask {

    public abstract boolean doUpgrade(Connection conn, DBType dbType);

    public abstract String getNewVersion();

    /** A language value, through the same lookup as StringUtil. */
    protected String getProperty(String key) {
        return StringUtil.getLanguageValue(key);
    }
}
