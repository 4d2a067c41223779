package quararix.macro.upgrade;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

import quararix.macro.MacroCondensate;
import quararix.macro.ModuleType;
import quararix.repository.UpgradeTask;
import quararix.util.DBType;

/**
 * 重新写入system macro库的JMServerUtils模块
 */
public class UpgradeTask_0_0_15 extends UpgradeTask {

	private static final Logger log = Logger.getLogger(UpgradeTask_0_0_15.class);
	
	public boolean doUpgrade(Connection conn, DBType dbType) {
		
		if(dbType == DBType.ORACLE || dbType == DBType.ORACLE_OCI){
			try {
				PreparedStatement prepStmt = null;
				ResultSet rs = null;
				
				Clob c = null;
				PreparedStatement updatePs = null;
				
				prepStmt = conn.prepareStatement("delete from t_macromodule where c_id=?");
				prepStmt.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMSERVERUTILS");
				prepStmt.executeUpdate();
				prepStmt.close();
				
				String script = MacroCondensate.getInstance().getJMServerUtilsScript();
				// Because c_script is the literal empty_clob(), every later column moves down one
				// position: c_targetname is parameter 3 here and parameter 4 in the other branch.
				prepStmt = conn.prepareStatement("insert into t_macromodule(c_id, c_name, c_script, c_targetname, c_eventtype, c_resourceid, c_metainfo, c_moduletype) values(?, ?, empty_clob(), ?, ?, ?, ?, ?)");
				prepStmt.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMSERVERUTILS");
				prepStmt.setString(2, "JMServerUtils");
				prepStmt.setString(3, "Common");
				prepStmt.setString(4, "onCommon");
				prepStmt.setString(5, "MACRO_LIBRARIES_SYSTEM_UTILS");
				prepStmt.setString(6, "");
				prepStmt.setString(7, ModuleType.ServerSide.name());
				prepStmt.executeUpdate();
				prepStmt.close();
				
				// write the script into the empty clob through the driver's character stream
				updatePs = conn.prepareStatement("select c_script from t_macromodule where c_id = ? for update");
				updatePs.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMSERVERUTILS");
				rs = updatePs.executeQuery();
				rs.next();
				c = rs.getClob(1);
				
				try {
					// getCharacterOutputStream is not declared on java.sql.Clob, so it is looked
					// up by name on the driver's Clob class. The writer is flushed and then closed
					// by try-with-resources.
					Method method = c.getClass().getMethod("getCharacterOutputStream");
					try (Writer writer = (Writer) method.invoke(c)) {
						writer.write(script);
						writer.flush();
					}
				} catch (SecurityException e) {
					// Every reflection or I/O failure becomes a bare SQLException, so the outer
					// catch logs it and returns false like any database error.
					throw new SQLException();
				} catch (NoSuchMethodException e) {
					throw new SQLException();
				} catch (IllegalArgumentException e) {
					throw new SQLException();
				} catch (IllegalAccessException e) {
					throw new SQLException();
				} catch (InvocationTargetException e) {
					throw new SQLException();
				} catch (IOException e) {
					throw new SQLException();
				}
				
				updatePs.setClob(1, c);
				rs.close();
				updatePs.close();
			} catch (SQLException e) {
				log.error("Upgrade fail", e);
				return false;
			}
			
		} else{
			try {
				PreparedStatement prepStmt = null;
				prepStmt = conn.prepareStatement("delete from t_macromodule where c_id=?");
				prepStmt.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMSERVERUTILS");
				prepStmt.executeUpdate();
				prepStmt.close();
				
				String script = MacroCondensate.getInstance().getJMServerUtilsScript();
				// Same delete and insert as the non-Oracle branch of the 0.0.14 step, writing the
				// current script again.
				prepStmt = conn.prepareStatement("insert into t_macromodule(c_id, c_name, c_script, c_targetname, c_eventtype, c_resourceid, c_metainfo, c_moduletype, c_disabled) values(?, ?, ?, ?, ?, ?, ?, ?, ?)");
				prepStmt.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMSERVERUTILS");
				prepStmt.setString(2, "JMServerUtils");
				prepStmt.setString(3, script);
				prepStmt.setString(4, "Common");
				prepStmt.setString(5, "onCommon");
				prepStmt.setString(6, "MACRO_LIBRARIES_SYSTEM_UTILS");
				prepStmt.setString(7, "");
				prepStmt.setString(8, ModuleType.ServerSide.name());
				prepStmt.setBoolean(9, true);
				prepStmt.executeUpdate();
				prepStmt.close();
			} catch (SQLException e) {
				log.error("Upgrade fail", e);
				return false;
			}
		}
		return true;
	}

	public String getNewVersion() {
		return "0.0.16";
	}
}
