/*
 * Registers macro management in three places. It adds the MACROIDE tree node under
 * ADVANCED_SECURITY, adds the function CUSTOM_COMMONSETTINGS_MACROIDE under CUSTOM_COMMONSETTINGS
 * in DEFAULT_SYS, and grants that function to the ADMINS and GROUPADMINS roles. Each statement
 * runs in order, and the first SQLException stops the rest, is logged and returns false.
 * getNewVersion reports 0.0.3.
 */
package quararix.macro.upgrade;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

import quararix.repository.UpgradeTask;
import quararix.util.DBType;

public class UpgradeTask_0_0_2 extends UpgradeTask {
    private static final Logger log = Logger.getLogger(UpgradeTask_0_0_2.class);

    @Override
    public boolean doUpgrade(Connection conn, DBType dbtype) {
    	PreparedStatement prepStmt;
		try {
		    prepStmt = null;
		    prepStmt = conn
			    .prepareStatement("insert into t_restree(c_resid, c_resname, c_resalias, c_pid, c_restype, c_order, c_perm, c_resdesc,c_created,c_lastmodified) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		    prepStmt.setString(1, "MACROIDE");
		    // getProperty("Macromanagement") supplies the same text for the name, alias and
		    // description here and in the function entry.
		    prepStmt.setString(2, getProperty("Macromanagement"));
		    prepStmt.setString(3, getProperty("Macromanagement"));
		    prepStmt.setString(4, "ADVANCED_SECURITY");
		    prepStmt.setString(5, "MACROIDE");
		    prepStmt.setInt(6, 0);
		    prepStmt.setString(7, "<Permissions inherited=\"true\" role=\"ADMINS\" />");
		    prepStmt.setString(8, getProperty("Macromanagement"));
		    prepStmt.setTimestamp(9, new Timestamp(System.currentTimeMillis()));
		    prepStmt.setTimestamp(10, new Timestamp(System.currentTimeMillis()));
		    prepStmt.executeUpdate();
		    prepStmt.close();
		    
		    prepStmt = conn.prepareStatement("insert into t_funclist(c_funcid, c_funcname, c_funcalias, c_funcdesc, c_sysid, c_pfuncid, c_isbuiltin) values(?, ?, ?, ?, ?, ?, ?)");
		    prepStmt.setString(1, "CUSTOM_COMMONSETTINGS_MACROIDE");
		    prepStmt.setString(2, getProperty("Macromanagement"));
		    prepStmt.setString(3, getProperty("Macromanagement"));
		    prepStmt.setString(4, getProperty("Macromanagement"));
		    prepStmt.setString(5, "DEFAULT_SYS");
		    prepStmt.setString(6, "CUSTOM_COMMONSETTINGS");
		    // c_isbuiltin receives the four-letter string "NULL", not SQL null.
		    prepStmt.setString(7, "NULL");
		    prepStmt.executeUpdate();	
		    prepStmt.close();
		    
		    // The statement is reused: the parameters are rebound and executed twice, giving one
		    // t_role_func row per role.
		    prepStmt = conn.prepareStatement("insert into t_role_func(c_funcid, c_roleid) values(?, ?)");
		    prepStmt.setString(1, "CUSTOM_COMMONSETTINGS_MACROIDE");
		    prepStmt.setString(2, "ADMINS");
		    prepStmt.executeUpdate();
		    
		    prepStmt.setString(1, "CUSTOM_COMMONSETTINGS_MACROIDE");
		    prepStmt.setString(2, "GROUPADMINS");
		    prepStmt.executeUpdate();
		    prepStmt.close();   
		} catch (SQLException ex) {
		    log.error("Upgrade module '" + getClass().getPackage().getName() + "' to " + getNewVersion() + " fail.", ex);
		    return false;
		}		
		return true;
    }

    @Override
    public String getNewVersion() {
	return "0.0.3";
    }

}
