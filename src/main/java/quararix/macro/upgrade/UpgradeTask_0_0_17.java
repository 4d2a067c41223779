/*
 * Sets the c_perm XML of the MACRO_LIBRARIES and RESOURCE_PACKS tree nodes to admin-inherited
 * permissions, using a single update. Either id may be absent, and the update then changes fewer
 * rows. It returns false only on an SQLException.
 */
package quararix.macro.upgrade;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

import quararix.repository.UpgradeTask;
import quararix.util.DBType;

public class UpgradeTask_0_0_17 extends UpgradeTask {
	private static final Logger log = Logger
			.getLogger(UpgradeTask_0_0_17.class);

	@Override
	public boolean doUpgrade(Connection conn, DBType dbtype) {
		PreparedStatement prepStmt = null;
		try {
			String sql = "update t_restree set c_perm = ? where c_resid=? or c_resid=?";
			prepStmt = conn.prepareStatement(sql);
			prepStmt.setString(1, "<Permissions inherited=\"true\" role=\"ADMINS\" />");
			prepStmt.setString(2, "MACRO_LIBRARIES");
			prepStmt.setString(3, "RESOURCE_PACKS");
			prepStmt.executeUpdate();
		} catch (SQLException ex) {
			log.error("Upgrade module '" + getClass().getPackage().getName()
					+ "' to " + getNewVersion() + " fail.", ex);
			return false;
		} finally {
			if (prepStmt != null) {
				try {
					prepStmt.close();
				} catch (SQLException e) {
				}
			}
		}
		return true;
	}

	@Override
	public String getNewVersion() {
		return "0.0.18";
	}

}
