/*
 * Passes the whole step to MacroUpdateScriptHelper.doUpgrade with the same connection and database
 * type. It logs an error on false and returns that result.
 */
package quararix.macro.upgrade;

import java.sql.Connection;

import org.apache.log4j.Logger;

import quararix.macro.MacroUpdateScriptHelper;
import quararix.repository.UpgradeTask;
import quararix.util.DBType;

public class UpgradeTask_0_0_33 extends UpgradeTask {
	private static final Logger log = Logger.getLogger(UpgradeTask_0_0_33.class);

    public boolean doUpgrade(Connection conn, DBType type) {
        boolean flag = MacroUpdateScriptHelper.doUpgrade(conn, type);
        if(!flag){
        	log.error("Upgrade module to 0.0.33 fail");
        }
        return flag;
    }

    @Override
    public String getNewVersion() {
        return "0.0.34";
    }
}
