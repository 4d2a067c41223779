/*
 * Creates the t_macroguide table with a single statement built by UpgradeHelper for the given
 * database type. Success is reported as true; any SQLException is logged and turned into false
 * instead of being thrown. getNewVersion reports 0.0.9 as the version reached after this task.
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

public class UpgradeTask_0_0_8 extends UpgradeTask {

	private static final Logger log = Logger.getLogger(UpgradeTask_0_0_8.class);

	public boolean doUpgrade(Connection conn, DBType type) {
		try (Statement stat = conn.createStatement()) {
			String sql = null;
			// t_macroguide
			sql = UpgradeHelper.getCreateSQL(
					type,
					"t_macroguide",
					new String[] { "c_id", "c_name", "c_resourceid",
							"c_linkid", "c_actionid", "c_content", "c_metainfo" },
					new ValueType[] { ValueType.STRING,
							ValueType.STRING, ValueType.STRING,
							ValueType.STRING, ValueType.STRING,
							ValueType.ASCII, ValueType.ASCII },
					new boolean[] { false, true, true, true, true, true, true },
					new String[] { "c_id" });
			// The name, type and flag arrays line up by index: seven of each, with only c_id
			// flagged false. Changing a column means editing all three arrays at the same
			// position.
			stat.executeUpdate(sql);
		} catch (SQLException e) {
			log.error("Upgrade fail", e);
			return false;
		}

		return true;

	}

	public String getNewVersion() {
		return "0.0.9";
	}

}
