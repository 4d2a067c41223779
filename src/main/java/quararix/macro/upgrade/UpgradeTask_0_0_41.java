/*
 * Hands the whole upgrade to MacroUpdateScriptHelper.doUpgrade with the connection and database
 * type, logs an error when it returns false, and passes its result through unchanged;
 * getNewVersion reports 0.0.42.
 */
package quararix.macro.upgrade;

import java.sql.Connection;

import org.apache.log4j.Logger;

import quararix.macro.MacroUpdateScriptHelper;
import quararix.repository.UpgradeTask;
import quararix.util.DBType;

public class UpgradeTask_0_0_41 extends UpgradeTask {
	private final static Logger log = Logger
			.getLogger(UpgradeTask_0_0_41.class);
	
	@Override
	public boolean doUpgrade(Connection conn, DBType type) {
		boolean flag = MacroUpdateScriptHelper.doUpgrade(conn, type);
		if (flag == false) {
			log.error("Upgrade module to 0.0.41 fail");
		}
		return flag;
	}

	@Override
	public String getNewVersion() {
		return "0.0.42";
	}

}
