/*
 * Adds one row to t_restree: a node keyed by the MACRO_LIBRARIES constant name with no parent and
 * type MACRO_PACKAGE. doUpgrade returns true once the insert runs, and logs and returns false on
 * any SQLException; getNewVersion reports 0.0.5.
 */
package quararix.macro.upgrade;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

import quararix.macro.MacroConstants;
import quararix.repository.UpgradeTask;
import quararix.util.DBType;

public class UpgradeTask_0_0_4 extends UpgradeTask {
	private final static Logger log = Logger
			.getLogger(UpgradeTask_0_0_4.class);

	public boolean doUpgrade(Connection conn, DBType type) {
		try {
			PreparedStatement prepStmt = null;

			// 程序包
			prepStmt = conn
					.prepareStatement("insert into t_restree(c_resid, c_resname, c_resalias, c_pid, c_restype, c_order, c_perm, c_resdesc,c_created,c_lastmodified) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			// Name, alias and description all take the same UtilityMacro property value, and c_pid
			// is left null. Order 10000 and the inherited ADMINS permission XML match the other
			// tree inserts in this package.
			prepStmt.setString(1, MacroConstants.MACRO_LIBRARIES.name());
			prepStmt.setString(2, getProperty("UtilityMacro"));
			prepStmt.setString(3, getProperty("UtilityMacro"));
			prepStmt.setString(4, null);
			prepStmt.setString(5, MacroConstants.MACRO_PACKAGE.name());
			prepStmt.setInt(6, 10000);
			prepStmt.setString(7, "<Permissions inherited=\"true\" role=\"ADMINS\" />");
			prepStmt.setString(8, getProperty("UtilityMacro"));
			// Created and last-modified come from two separate clock reads, so they may differ by
			// a millisecond.
			prepStmt.setTimestamp(9, new Timestamp(System.currentTimeMillis()));
			prepStmt.setTimestamp(10, new Timestamp(System.currentTimeMillis()));
			prepStmt.executeUpdate();
			prepStmt.close();			
			
		} catch (SQLException ex) {
			log.error("Upgrade module '"
					+ this.getClass().getPackage().getName() + "' to "
					+ this.getNewVersion() + " fail.", ex);
			return false;
		}

		return true;
	}

	public String getNewVersion() {
		return "0.0.5";
	}

}
