/*
 * Creates a RESOURCE_PACKS root node in the resource tree (t_restree), then moves every node whose
 * parent was OLD_JUMP_RULES under that new root. The insert runs before the update, so the
 * children are re-pointed at a node that already exists. doUpgrade returns true only when both
 * statements succeed; any SQLException is logged and yields false. getNewVersion names 0.0.17 as
 * the version reached.
 */
package quararix.macro.upgrade;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

import quararix.macro.MacroConstants;
import quararix.repository.UpgradeTask;
import quararix.util.DBType;

public class UpgradeTask_0_0_16 extends UpgradeTask {
    private static final Logger log = Logger.getLogger(UpgradeTask_0_0_16.class);

	@Override
	public boolean doUpgrade(Connection conn, DBType dbtype) {
    	PreparedStatement prepStmt;
		try {
		    prepStmt = null;
		    prepStmt = conn
			    .prepareStatement("insert into t_restree(c_resid, c_resname, c_resalias, c_pid, c_restype, c_order, c_perm, c_resdesc,c_created,c_lastmodified) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		    // The enum constant's name serves as both c_resid and c_restype. The null c_pid set
		    // next makes the node a top-level entry.
		    prepStmt.setString(1, MacroConstants.RESOURCE_PACKS.name());
		    prepStmt.setString(2, "RESOURCE_PACKS");
		    prepStmt.setString(3, getProperty("ResourcePack"));
		    prepStmt.setString(4, null);
		    prepStmt.setString(5, MacroConstants.RESOURCE_PACKS.name());
		    prepStmt.setInt(6, 10000);
		    prepStmt.setString(7, "<Permissions inherited=\"true\" role=\"ADMINS\" />");
		    prepStmt.setString(8, getProperty("ResourcePack"));
		    prepStmt.setTimestamp(9, new Timestamp(System.currentTimeMillis()));
		    prepStmt.setTimestamp(10, new Timestamp(System.currentTimeMillis()));
		    prepStmt.executeUpdate();
		    prepStmt.close();
			
		    prepStmt = conn.prepareStatement("update t_restree set c_pid=?, c_order=? where c_pid=?");
		    prepStmt.setString(1, MacroConstants.RESOURCE_PACKS.name());
		    // Every moved child gets c_order 0, whatever order it had under OLD_JUMP_RULES.
		    prepStmt.setInt(2, 0);
		    prepStmt.setString(3, "OLD_JUMP_RULES");
		    prepStmt.executeUpdate();		    
		    prepStmt.close();
		} catch (SQLException ex) {
		    // For example, this logs "Upgrade module 'quararix.macro.upgrade' to 0.0.17 fail."
		    log.error("Upgrade module '" + getClass().getPackage().getName() + "' to " + getNewVersion() + " fail.", ex);
		    return false;
		}		
		return true;
	}

	@Override
	public String getNewVersion() {
		return "0.0.17";
	}

}
