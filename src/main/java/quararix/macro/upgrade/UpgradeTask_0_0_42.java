/*
 * Deletes the OLD_JUMP_RULES node from t_restree when no row names it as parent, and otherwise
 * leaves it in place; getNewVersion reports 0.0.43.
 */
package quararix.macro.upgrade;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

import quararix.repository.UpgradeTask;
import quararix.util.DBType;

public class UpgradeTask_0_0_42 extends UpgradeTask{
	private final static Logger log = Logger
	.getLogger(UpgradeTask_0_0_42.class);

	@Override
	public boolean doUpgrade(Connection conn, DBType type) {
		try {
			// Only whether a first row exists matters; the selected columns are never read. For
			// example, one resource pack under OLD_JUMP_RULES keeps the folder, while zero
			// children leads to the delete.
			String sql = "select c_resname, c_resalias from t_restree where c_pid=?";
			PreparedStatement prepStmt = conn.prepareStatement(sql);
			prepStmt.setString(1, "OLD_JUMP_RULES");
			ResultSet rs = prepStmt.executeQuery();
			boolean isExisted = false;
			if (rs.next()) {
				isExisted = true;
			}
			rs.close();
			prepStmt.close();
			if (!isExisted) {
				sql = "delete from t_restree where c_resid=?";
				prepStmt = conn.prepareStatement(sql);
				prepStmt.setString(1, "OLD_JUMP_RULES");
				prepStmt.execute();
				prepStmt.close();
			}
		}catch(SQLException ex){
			log.error("Upgrade module '"
					+ this.getClass().getPackage().getName() + "' to "
					+ this.getNewVersion() + " fail.", ex);
			return false;
		}
		return true;
	}

	@Override
	public String getNewVersion() {
		return "0.0.43";
	}

}
