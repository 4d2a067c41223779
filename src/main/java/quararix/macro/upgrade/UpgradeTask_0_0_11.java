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
 * 给MacroModule表增加一字段c_disabled标示模块是否disable
 */
public class UpgradeTask_0_0_11 extends UpgradeTask {

	private static final Logger log = Logger.getLogger(UpgradeTask_0_0_11.class);
	
	public boolean doUpgrade(Connection conn, DBType dbType) {
		try (Statement stat = conn.createStatement()) {
			String sql = UpgradeHelper.getAddColumnSQL(dbType,
					"t_macromodule", "c_disabled", ValueType.STRING, true);
			stat.executeUpdate(sql);
			return true;
		} catch (SQLException e) {
			log.error("Upgrade fail", e);
			return false;
		}
	}

	public String getNewVersion() {
		return "0.0.12";
	}

}
