/*
 * Replaces the JMServerUtils macro module row: it deletes the fixed id, then inserts a fresh row
 * whose script comes from MacroCondensate. The row targets Common/onCommon under
 * MACRO_LIBRARIES_SYSTEM_UTILS as a server-side module. The two branches differ only in how the
 * row is written. For ORACLE and ORACLE_OCI the script is bound through StringClobType and
 * c_disabled is left out. Other databases bind the script with setString and set c_disabled to
 * true. Any SQLException is logged and returns false.
 */
package quararix.macro.upgrade;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

import quararix.macro.MacroCondensate;
import quararix.macro.ModuleType;
import quararix.repository.StringClobType;
import quararix.repository.UpgradeTask;
import quararix.util.DBType;

public class UpgradeTask_0_0_19 extends UpgradeTask {
    private static final Logger log = Logger.getLogger(UpgradeTask_0_0_19.class);

	@Override
	public boolean doUpgrade(Connection conn, DBType type) {
		if (type == DBType.ORACLE || type == DBType.ORACLE_OCI) {
			PreparedStatement prepStmt = null;
			try {
			    // Deleting first means the insert never meets an existing row with this id, and
			    // repeated runs leave a single row.
			    prepStmt = conn.prepareStatement("delete from t_macromodule where c_id=?");
			    prepStmt.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMSERVERUTILS");
			    prepStmt.executeUpdate();
			    prepStmt.close();
			    
			    String script = MacroCondensate.getInstance().getJMServerUtilsScript();
			    prepStmt = conn.prepareStatement("insert into t_macromodule(c_id, c_name, c_script, c_targetname, c_eventtype, c_resourceid, c_metainfo, c_moduletype) values(?, ?, ?, ?, ?, ?, ?, ?)");
			    prepStmt.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMSERVERUTILS");
			    prepStmt.setString(2, "JMServerUtils");
			    // The script is bound as a CLOB for Oracle.
			    new StringClobType().nullSafeSet(prepStmt, script, 3);
			    prepStmt.setString(4, "Common");
			    prepStmt.setString(5, "onCommon");
			    prepStmt.setString(6, "MACRO_LIBRARIES_SYSTEM_UTILS");
			    prepStmt.setString(7, "");
			    prepStmt.setString(8, ModuleType.ServerSide.name());
			    prepStmt.executeUpdate();
			    prepStmt.close();
			} catch (SQLException e) {
			    log.error("Upgrade fail", e);
			    return false;
			} finally {
				// On the success path the statement is already closed. By JDBC, closing a closed
				// Statement has no effect.
				if (prepStmt != null) {
					try {
						prepStmt.close();
					} catch (SQLException e) {
					}
				}
			}

		} else {
			PreparedStatement prepStmt = null;
			try {
			    prepStmt = conn.prepareStatement("delete from t_macromodule where c_id=?");
			    prepStmt.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMSERVERUTILS");
			    prepStmt.executeUpdate();
			    prepStmt.close();
			    
			    String script = MacroCondensate.getInstance().getJMServerUtilsScript();
			    prepStmt = conn.prepareStatement("insert into t_macromodule(c_id, c_name, c_script, c_targetname, c_eventtype, c_resourceid, c_metainfo, c_moduletype, c_disabled) values(?, ?, ?, ?, ?, ?, ?, ?, ?)");
			    prepStmt.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMSERVERUTILS");
			    prepStmt.setString(2, "JMServerUtils");
			    prepStmt.setString(3, script);
			    prepStmt.setString(4, "Common");
			    prepStmt.setString(5, "onCommon");
			    prepStmt.setString(6, "MACRO_LIBRARIES_SYSTEM_UTILS");
			    prepStmt.setString(7, "");
			    prepStmt.setString(8, ModuleType.ServerSide.name());
				// On non-Oracle databases the module is inserted disabled.
				prepStmt.setBoolean(9, true);
			    prepStmt.executeUpdate();
			    prepStmt.close();
			} catch (SQLException e) {
			    log.error("Upgrade fail", e);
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

	@Override
	public String getNewVersion() {
		return "0.0.20";
	}

}
