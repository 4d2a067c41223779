/*
 * Replaces the JMServerUtils row in t_macromodule by deleting it by id, then inserting a fresh row
 * whose c_script holds the script from MacroCondensate. Oracle and Oracle OCI connections insert
 * an empty CLOB first, then reselect that row FOR UPDATE and write the script into the CLOB. Every
 * other database type binds the script directly as a string. In both branches any SQLException is
 * logged and the method returns false.
 */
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

public class UpgradeTask_0_0_9 extends UpgradeTask {

	private static final Logger log = Logger.getLogger(UpgradeTask_0_0_9.class);

	public boolean doUpgrade(Connection conn, DBType type) {
		if ((type == DBType.ORACLE)||(type == DBType.ORACLE_OCI)) {
			try {
				PreparedStatement prepStmt = null;
				ResultSet rs = null;				
				Clob c = null;
				PreparedStatement updatePs = null;	

				{
					//删除原有的JMServerUtils
					prepStmt = conn.prepareStatement("delete from t_macromodule where c_id=?");
					prepStmt.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMSERVERUTILS");
					prepStmt.executeUpdate();
					prepStmt.close();
					//更新
					String script = MacroCondensate.getInstance().getJMServerUtilsScript();
					// The script is not bound here because empty_clob() places an empty CLOB that
					// is filled after the row exists. That leaves seven placeholders, one fewer
					// than the non-Oracle insert, so every later position shifts down by one.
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
		            
					// Oracle: write the script into the empty CLOB through a locked row
					updatePs = conn.prepareStatement("select c_script from t_macromodule where c_id = ? for update");
	                updatePs.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMSERVERUTILS");	                
	                rs = updatePs.executeQuery();
					rs.next();
					c = rs.getClob(1);
					
					try {		
						// getCharacterOutputStream is looked up by reflection on the runtime class
						// of the returned Clob and then invoked. Try-with-resources closes the
						// writer, which ends the write.
						Method method = c.getClass().getMethod(
								"getCharacterOutputStream");
						try (Writer writer = (Writer) method.invoke(c)) {
							writer.write(script);
							writer.flush();
						}
					} catch (SecurityException e) {
						// Each reflective or I/O failure is rethrown as a bare SQLException
						// without the cause, so the outer handler logs it and returns false.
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
				} 
			} catch (SQLException e) {
				log.error("Upgrade fail", e);
				return false;
			}		
		} else {
			try {
				PreparedStatement prepStmt = null;
				//删除原有的JMServerUtils
				prepStmt = conn.prepareStatement("delete from t_macromodule where c_id=?");
				prepStmt.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMSERVERUTILS");
				prepStmt.executeUpdate();
				prepStmt.close();			
				//更新
				String script = MacroCondensate.getInstance().getJMServerUtilsScript();
				// Outside Oracle the script is bound as an ordinary string at position 3, giving
				// eight placeholders in total.
				prepStmt = conn.prepareStatement("insert into t_macromodule(c_id, c_name, c_script, c_targetname, c_eventtype, c_resourceid, c_metainfo, c_moduletype) values(?, ?, ?, ?, ?, ?, ?, ?)");
				prepStmt.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMSERVERUTILS");
				prepStmt.setString(2, "JMServerUtils");
				prepStmt.setString(3, script);
				prepStmt.setString(4, "Common");
				prepStmt.setString(5, "onCommon");
				prepStmt.setString(6, "MACRO_LIBRARIES_SYSTEM_UTILS");
				prepStmt.setString(7, "");
				prepStmt.setString(8, ModuleType.ServerSide.name());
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
		return "0.0.10";
	}
}
