/*
 * Creates the t_macromodule table with five columns, c_id, c_resourceid, c_targetname, c_eventtype
 * and c_script, through UpgradeHelper. It returns true on success and logs then returns false on
 * SQLException. It reports 0.0.1, the lowest version among these tasks.
 */
package quararix.macro.upgrade;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

import quararix.repository.UpgradeHelper;
import quararix.repository.UpgradeTask;
import quararix.util.DBType;
import quararix.util.ValueType;

public class UpgradeTask_New extends UpgradeTask {

	private static final Logger log = Logger.getLogger(UpgradeTask_New.class);

	public boolean doUpgrade(Connection conn, DBType type) {
		try (Statement stat = conn.createStatement()) {
			String sql = null;
			// t_macromodule
			sql = UpgradeHelper.getCreateSQL(
					type,
					"t_macromodule",
					new String[] { "c_id", "c_resourceid", "c_targetname", "c_eventtype", "c_script" },
					new ValueType[] { ValueType.STRING, ValueType.STRING,
							ValueType.STRING, ValueType.STRING, ValueType.ASCII},
					new boolean[] { false, true, true, true, true, true},
					new String[] { "c_id" });
			stat.executeUpdate(sql);
		} catch (SQLException e) {
			log.error("Upgrade fail", e);
			return false;
		}

		return true;

	}

	public String getNewVersion() {
		return "0.0.1";
	}

}
