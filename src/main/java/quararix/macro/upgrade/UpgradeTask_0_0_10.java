package quararix.macro.upgrade;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

import quararix.repository.UpgradeTask;
import quararix.util.DBType;

/**
 * Data step that registers the MACRO_MANAGEMENT function and grants it to the ADMINS role, moving
 * the module to version 0.0.11. The function row goes in first, because the role mapping that
 * follows refers to its id. An SQLException in either insert is logged and reported as false.
 */
public class UpgradeTask_0_0_10 extends UpgradeTask {

	private static final Logger log = Logger.getLogger(UpgradeTask_0_0_10.class);
	
	public boolean doUpgrade(Connection conn, DBType dbType) {
		try {

			PreparedStatement prepStmt = conn.prepareStatement("insert into t_funclist(c_funcid," +
					"c_funcalias, c_isbuiltin, c_funcname, c_funcdesc, c_sysid, c_pfuncid) values(?,?,?,?,?,?,?)");
			
			prepStmt.setString(1, "MACRO_MANAGEMENT");
			// Alias, name and description all take the same localized text for the key
			// Macromanagement.
			prepStmt.setString(2, getProperty("Macromanagement"));
			prepStmt.setString(3, "1");
			prepStmt.setString(4, getProperty("Macromanagement"));
			prepStmt.setString(5, getProperty("Macromanagement"));
			prepStmt.setString(6, "DEFAULT_SYS");
			prepStmt.setString(7, "CUSTOM");
			prepStmt.executeUpdate();
			prepStmt.close();
			
			prepStmt = conn.prepareStatement("insert into t_role_func(c_roleid, c_funcid) values(?,?)");
			prepStmt.setString(1, "ADMINS");
			prepStmt.setString(2, "MACRO_MANAGEMENT");
			prepStmt.executeUpdate();
			prepStmt.close();
			
			return true;
		} catch (SQLException e) {
			log.error("Upgrade fail", e);
			return false;
		}
	}

	public String getNewVersion() {
		return "0.0.11";
	}
}
