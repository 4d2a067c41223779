package quararix.macro.upgrade;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

import quararix.repository.UpgradeTask;
import quararix.util.DBType;

/**
 * Data step that replaces the permission XML of the MACRO_LIBRARIES resource tree node so that it
 * inherits permissions and names the ADMINS role, moving the module to version 0.0.14. An update
 * that matches no row still returns true; an SQLException is logged and returns false, and the
 * statement is closed in finally.
 */
public class UpgradeTask_0_0_13 extends UpgradeTask {

	private static final Logger log = Logger.getLogger(UpgradeTask_0_0_13.class);

	public UpgradeTask_0_0_13() {
		super();
	}

	public boolean doUpgrade(Connection conn, DBType dbType) {
		PreparedStatement prepStmt = null;
		{
			try {
				String sql = "update t_restree set c_perm = ? where c_resid = ?";
				prepStmt = conn.prepareStatement(sql);
				prepStmt.setString(1, "<Permissions inherited=\"true\" role=\"ADMINS\" />");
				prepStmt.setString(2, "MACRO_LIBRARIES");
				prepStmt.executeUpdate();
			} catch (SQLException ex) {
				log.error("Upgrade module '" + this.getClass().getPackage().getName() + "' to " + getNewVersion() + " fail.", ex);
				return false;
			} finally {
				if (prepStmt != null) {
					try {
						prepStmt.close();
					} catch (SQLException e) {
					}
				}
			}
		}
		return true;
	}

	public String getNewVersion() {
		return "0.0.14";
	}

}
