package quararix.macro.upgrade;

import java.sql.Connection;

import quararix.repository.UpgradeTask;
import quararix.util.DBType;

/**
 * No schema change; only advances the version to 0.0.44.
 */
public class UpgradeTask_0_0_43 extends UpgradeTask {

    /**
     * Uses neither the connection nor the database type; returning true reports that the step
     * succeeded.
     */
    public boolean doUpgrade(Connection conn, DBType type) {
        return true;
    }

    @Override
    public String getNewVersion() {
        return "0.0.44";
    }
}
