package quararix.macro.upgrade;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

import quararix.repository.UpgradeHelper;
import quararix.repository.UpgradeTask;
import quararix.util.DBType;
import quararix.util.ValueType;

/**
 * Schema step that adds the c_name and c_metainfo columns to t_macromodule and moves the module to
 * version 0.0.2. The SQL for each column comes from UpgradeHelper for the given database type. Any
 * SQLException is logged and reported as false; a failure on the second statement comes after the
 * first has already executed.
 */
public class UpgradeTask_0_0_1 extends UpgradeTask {

	private static final Logger log = Logger.getLogger(UpgradeTask_0_0_1.class);

	public boolean doUpgrade(Connection conn, DBType dbType) {
		try (Statement stat = conn.createStatement()) {
			String sql = UpgradeHelper.getAddColumnSQL(dbType,
					"t_macromodule", "c_name", ValueType.STRING, false);
			stat.executeUpdate(sql);
			sql = UpgradeHelper.getAddColumnSQL(dbType, "t_macromodule",
					"c_metainfo", ValueType.ASCII, true);
			stat.executeUpdate(sql);
			return true;
		} catch (SQLException e) {
			log.error("Upgrade fail", e);
			return false;
		}
	}

	public String getNewVersion() {
		return "0.0.2";
	}

}
