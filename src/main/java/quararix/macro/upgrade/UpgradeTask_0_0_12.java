package quararix.macro.upgrade;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

import quararix.repository.UpgradeTask;
import quararix.util.DBType;

/**
 * <p>this class is used to delete the macroide resource, its function and its permissions
 */

public class UpgradeTask_0_0_12 extends UpgradeTask {

	private static final Logger log = Logger.getLogger(UpgradeTask_0_0_12.class);

	public UpgradeTask_0_0_12() {
		super();
	}

	public boolean doUpgrade(Connection conn, DBType dbType) {
		// remove resource
		{
			PreparedStatement ps = null;
			try {
				String sql = "delete from t_restree where c_resid = ?";
				ps = conn.prepareStatement(sql);
				ps.setString(1, "MACROIDE");
				ps.executeUpdate();
			} catch (SQLException ex) {
				// Builds a message such as "Upgrade module 'quararix.macro.upgrade' to 0.0.13
				// fail." from the class's package and the target version.
				log.error("Upgrade module '" + this.getClass().getPackage().getName() + "' to " + getNewVersion() + " fail.", ex);
				return false;
			} finally {
				if (ps != null) {
					try {
						ps.close();
					} catch (SQLException e) {
					}
				}
			}
		}

		// remove function from t_funclist
		{
			PreparedStatement ps = null;
			try {
				String sql = "delete from t_funclist where c_funcid = ?";
				ps = conn.prepareStatement(sql);
				// The function id differs from the resource id deleted above, so both ids are
				// needed.
				ps.setString(1, "CUSTOM_COMMONSETTINGS_MACROIDE");
				ps.executeUpdate();
			} catch (SQLException ex) {
				log.error("Upgrade module '" + this.getClass().getPackage().getName() + "' to " + getNewVersion() + " fail.", ex);
				return false;
			} finally {
				if (ps != null) {
					try {
						ps.close();
					} catch (SQLException e) {
					}
				}
			}
		}

		// remove permissions from t_role_func
		{
			PreparedStatement ps = null;
			try {
				String sql = "delete from t_role_func where c_funcid = ?";
				ps = conn.prepareStatement(sql);
				ps.setString(1, "CUSTOM_COMMONSETTINGS_MACROIDE");
				ps.executeUpdate();
			} catch (SQLException ex) {
				log.error("Upgrade module '" + this.getClass().getPackage().getName() + "' to " + getNewVersion() + " fail.", ex);
				return false;
			} finally {
				if (ps != null) {
					try {
						ps.close();
					} catch (SQLException e) {
					}
				}
			}
		}
		return true;
	}

	public String getNewVersion() {
		return "0.0.13";
	}
}
