/*
 * Overwrites the c_script of module row MACRO_LIBRARIES_SYSTEM_UTILS_JMCLIENTUTILS with the script
 * from MacroCondensate. On Oracle and Oracle OCI the row is selected for update and its CLOB is
 * truncated and rewritten through a writer. Other databases run a plain update. Failures are
 * logged and the method returns false.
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
import quararix.repository.UpgradeTask;
import quararix.util.DBType;

public class UpgradeTask_0_0_22 extends UpgradeTask {

	private static final Logger log = Logger.getLogger(UpgradeTask_0_0_22.class);	
	
	@Override
	public boolean doUpgrade(Connection conn, DBType type) {
		String script = MacroCondensate.getInstance().getJMClientUtilsScript();
		if (type == DBType.ORACLE || type == DBType.ORACLE_OCI) {
			try {
				ResultSet rs = null;
				Clob c = null;
		
				PreparedStatement updatePs = null;
				updatePs = conn.prepareStatement("select c_script from t_macromodule where c_id = ? for update");				
				updatePs.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMCLIENTUTILS");
				rs = updatePs.executeQuery();
				// The row must already exist; without it getClob throws and the upgrade returns
				// false.
				rs.next();
				c = rs.getClob(1);
				// Truncating first means a shorter script leaves no tail of the old text.
				c.truncate(0);
				
				java.io.Writer writer;
				try {
					// getCharacterOutputStream is looked up by reflection on the runtime Clob
					// class. Every reflection or I/O failure is turned into a bare SQLException,
					// so the single outer catch handles it.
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
		
			} catch (SQLException ex){
				log.error("Upgrade module '"+getClass().getPackage().getName()+"' to "+getNewVersion()+" fail.",ex);
				return false;
			} 
		} else {
			PreparedStatement ps = null;
			try {
				String sql = "update t_macromodule set c_script = ? where c_id = ?";
				ps = conn.prepareStatement(sql);
				ps.setString(1, script);
				ps.setString(2, "MACRO_LIBRARIES_SYSTEM_UTILS_JMCLIENTUTILS");
				// If no row has that id, nothing changes and the method still returns true.
				ps.executeUpdate();
			} catch (Exception ex) {
				log.error("Upgrade module '"+getClass().getPackage().getName()+"' to "+getNewVersion()+" fail.",ex);
				return false;
			} finally {
				try {
					ps.close();
				} catch (Exception e) {}
			}
		}	
		return true;
	}
		
	@Override
	public String getNewVersion() {
		return "0.0.23";
	}

}
