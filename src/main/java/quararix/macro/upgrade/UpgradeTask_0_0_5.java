/*
 * Creates the t_resourcepack table from a DDL string that UpgradeHelper.getCreateSQL builds for
 * the given database type. It returns false after logging any SQLException, and getNewVersion
 * reports 0.0.6.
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

public class UpgradeTask_0_0_5 extends UpgradeTask {
	private static final Logger log = Logger.getLogger(UpgradeTask_0_0_5.class);

	public boolean doUpgrade(Connection conn, DBType type) {
		try (Statement stat = conn.createStatement()) {
			// The arrays line up by position: six columns, their value types (ASCII for c_matcher,
			// STRING for the rest), a flag that is false only for c_id, and c_id alone in the last
			// array.
			String sql = UpgradeHelper.getCreateSQL(type,
					"t_resourcepack",
					new String[] { "c_id", "c_name", "c_alias", "c_desc", "c_type", "c_matcher" },
			new ValueType[] { ValueType.STRING, ValueType.STRING,ValueType.STRING,ValueType.STRING,ValueType.STRING,ValueType.ASCII }, 				
			new boolean[] { false, true, true, true, true,true},
			new String[] { "c_id"});
			stat.executeUpdate(sql);
		}catch(SQLException e){
			log.error("Upgrade fail",e);
			return false;
		}
		return true;
	}

	public String getNewVersion() {
		return "0.0.6";
	}

}
