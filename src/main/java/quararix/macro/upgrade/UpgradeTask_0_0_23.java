/*
 * Recreates module row MACRO_LIBRARIES_SYSTEM_UTILS_JMCLIENTUTILS by deleting it and inserting it
 * again with the script from MacroCondensate, so the step works whether or not the row existed. On
 * Oracle and Oracle OCI the insert stores empty_clob(), and the script is then written into that
 * CLOB through a locked select. Other databases insert the script directly and also set c_disabled
 * to true. Only SQLException is caught, so a runtime exception from fetching the script propagates
 * out of doUpgrade.
 */
package quararix.macro.upgrade;

import java.io.IOException;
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

public class UpgradeTask_0_0_23 extends UpgradeTask {

	private static final Logger log = Logger.getLogger(UpgradeTask_0_0_23.class);
	
	@Override
	public boolean doUpgrade(Connection conn, DBType type) {
		if (type == DBType.ORACLE || type == DBType.ORACLE_OCI) { // Oracle
			try {
				PreparedStatement prepStmt = null;
				ResultSet rs = null;
				Clob c = null;
				PreparedStatement updatePs = null;
				prepStmt = conn.prepareStatement("delete from t_macromodule where c_id=?");
				prepStmt.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMCLIENTUTILS");
				prepStmt.executeUpdate();
				prepStmt.close();
				
				String script = MacroCondensate.getInstance().getJMClientUtilsScript();
				// c_script is the literal empty_clob(), so this insert has seven placeholders and
				// every later value sits one index lower than in the non-Oracle insert:
				// c_targetname is parameter 3 here and 4 there. c_disabled is not listed, so the
				// table supplies its value.
				prepStmt = conn.prepareStatement("insert into t_macromodule(c_id, c_name, c_script, c_targetname, c_eventtype, "
											  + "c_resourceid, c_metainfo, c_moduletype) values(?, ?, empty_clob(), ?, ?, ?, ?, ?)");
				prepStmt.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMCLIENTUTILS"); // 主键
				prepStmt.setString(2, "JMClientUtils");
				prepStmt.setString(3, "Common");
				prepStmt.setString(4, "onCommon");
				prepStmt.setString(5, "MACRO_LIBRARIES_SYSTEM_UTILS");
				prepStmt.setString(6, "");
				prepStmt.setString(7, ModuleType.ClientSide.name());
				prepStmt.executeUpdate();
				prepStmt.close();
				
				// 取出刚才插入的空CLob类型数据 
				updatePs = conn.prepareStatement("select c_script from t_macromodule where c_id = ? for update");				
				updatePs.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMCLIENTUTILS");
				rs = updatePs.executeQuery();
				// The row was just inserted on this connection, so this select finds it and
				// returns a writable empty CLOB.
				rs.next();
				c = rs.getClob(1);
				
				// set script to the Clob
				java.io.Writer writer;
				try {
					// The writer comes from getCharacterOutputStream via reflection. Any
					// reflection or I/O failure becomes a SQLException without its cause and is
					// handled by the outer catch.
					Method method = c.getClass().getMethod("getCharacterOutputStream");
					writer = (java.io.Writer) method.invoke(c);
					writer.write(script);
					writer.flush();
					writer.close();
				} catch (SecurityException e) {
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
		}else { // 其他数据库
			try {
				PreparedStatement prepStmt = null;
				prepStmt = conn.prepareStatement("delete from t_macromodule where c_id=?");
				prepStmt.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMCLIENTUTILS"); 
				prepStmt.executeUpdate();	
				prepStmt.close();
				
				String script = MacroCondensate.getInstance().getJMClientUtilsScript();
				prepStmt = conn.prepareStatement("insert into t_macromodule(c_id, c_name, c_script, c_targetname, c_eventtype, "
						                          + "c_resourceid, c_metainfo, c_moduletype, c_disabled) values(?, ?, ?, ?, ?, ?, ?, ?, ?)");
				prepStmt.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMCLIENTUTILS"); // 主键
				prepStmt.setString(2, "JMClientUtils");
				prepStmt.setString(3, script);
				prepStmt.setString(4, "Common");
				prepStmt.setString(5, "onCommon");
				prepStmt.setString(6, "MACRO_LIBRARIES_SYSTEM_UTILS");
				prepStmt.setString(7, "");
				prepStmt.setString(8, ModuleType.ClientSide.name());
				// Only this branch sets c_disabled explicitly.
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

	@Override
	public String getNewVersion() {
		return "0.0.24";
	}

}
