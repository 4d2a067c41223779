/*
 * Hands the upgrade to MacroUpdateScriptHelper.doUpgradeServerSide with the connection and
 * database type, logs an error when it returns false, and returns that result unchanged;
 * getNewVersion reports 0.0.45.
 */
package quararix.macro.upgrade;

import java.sql.Connection;

import org.apache.log4j.Logger;

import quararix.macro.MacroUpdateScriptHelper;
import quararix.repository.UpgradeTask;
import quararix.util.DBType;

public class UpgradeTask_0_0_44 extends UpgradeTask {
	
	private final static Logger log = Logger
	.getLogger(UpgradeTask_0_0_44.class);
	
	@Override
	public boolean doUpgrade(Connection conn, DBType type) {
		boolean flag = MacroUpdateScriptHelper.doUpgradeServerSide(conn, type);
		if (flag == false) {
			log.error("Upgrade module to 0.0.44 fail");
		}
		return flag;
	}
	
	@Override
	public String getNewVersion() {

		return "0.0.45";
	}

}
