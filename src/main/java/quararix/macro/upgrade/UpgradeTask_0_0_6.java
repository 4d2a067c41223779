/*
 * Seeds the system macro library. It adds a "system" package node under MACRO_LIBRARIES and a
 * "utils" library node beneath it in t_restree, then two t_macromodule rows that hold the
 * server-side and client-side utility scripts from MacroCondensate. Oracle and OCI inserts put
 * empty_clob() in c_script, select the row for update and write the text through the returned
 * Clob; every other database binds the script as a plain string. The rows go in parent-first
 * order, because each c_pid or c_resourceid names the row inserted before it. Any SQLException is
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
import java.sql.Timestamp;

import org.apache.log4j.Logger;

import quararix.macro.MacroCondensate;
import quararix.macro.MacroConstants;
import quararix.macro.ModuleType;
import quararix.repository.UpgradeTask;
import quararix.util.DBType;

public class UpgradeTask_0_0_6 extends UpgradeTask {
	private final static Logger log = Logger
			.getLogger(UpgradeTask_0_0_6.class);

	public boolean doUpgrade(Connection conn, DBType type) {
		// ORACLE_OCI shares the CLOB path with ORACLE; every other DBType value falls to the else
		// branch.
		if (type == DBType.ORACLE || type == DBType.ORACLE_OCI) {
			try {
				PreparedStatement prepStmt = null;
				ResultSet rs = null;
				Clob c = null;
				PreparedStatement updatePs = null;

				// 系统程序包
				prepStmt = conn
						.prepareStatement("insert into t_restree(c_resid, c_resname, c_resalias, c_pid, c_restype, c_order, c_perm, c_resdesc,c_created,c_lastmodified) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				// The parent is MACRO_LIBRARIES, the node the 0.0.4 task inserts, so this package
				// sits one level below it with the same order 10000 and inherited ADMINS
				// permissions.
				prepStmt.setString(1, "MACRO_LIBRARIES_SYSTEM");
				prepStmt.setString(2, "system");
				prepStmt.setString(3, "system");
				prepStmt.setString(4, MacroConstants.MACRO_LIBRARIES.name());
				prepStmt.setString(5, MacroConstants.MACRO_PACKAGE.name());
				prepStmt.setInt(6, 10000);
				prepStmt.setString(7, "<Permissions inherited=\"true\" role=\"ADMINS\" />");
				prepStmt.setString(8, "system");
				// Created and last-modified are two separate clock reads and may differ by a
				// millisecond.
				prepStmt.setTimestamp(9, new Timestamp(System.currentTimeMillis()));
				prepStmt.setTimestamp(10, new Timestamp(System.currentTimeMillis()));
				prepStmt.executeUpdate();
				prepStmt.close();
				// 系统程序库
				prepStmt = conn
						.prepareStatement("insert into t_restree(c_resid, c_resname, c_resalias, c_pid, c_restype, c_order, c_perm, c_resdesc,c_created,c_lastmodified) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				// The parent MACRO_LIBRARIES_SYSTEM ties this library to the package inserted just
				// above, which must already exist. Its type is MACRO_LIBRARY and its order is 0
				// instead of 10000.
				prepStmt.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS");
				prepStmt.setString(2, "utils");
				prepStmt.setString(3, "utils");
				prepStmt.setString(4, "MACRO_LIBRARIES_SYSTEM");
				prepStmt.setString(5, MacroConstants.MACRO_LIBRARY.name());
				prepStmt.setInt(6, 0);
				prepStmt.setString(7, "<Permissions inherited=\"true\" role=\"ADMINS\" />");
				prepStmt.setString(8, "utils");
				prepStmt.setTimestamp(9, new Timestamp(System.currentTimeMillis()));
				prepStmt.setTimestamp(10, new Timestamp(System.currentTimeMillis()));
				prepStmt.executeUpdate();
				prepStmt.close();
				// utils开始
				String script = MacroCondensate.getInstance().getJMServerUtilsScript();
				prepStmt = conn
						.prepareStatement("insert into t_macromodule(c_id, c_name, c_script, c_targetname, c_eventtype, c_resourceid, c_metainfo, c_moduletype) values(?, ?, empty_clob(), ?, ?, ?, ?, ?)");
				prepStmt.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMSERVERUTILS");
				prepStmt.setString(2, "JMServerUtils");
				prepStmt.setString(3, "Common");
				prepStmt.setString(4, "onCommon");
				prepStmt.setString(5, "MACRO_LIBRARIES_SYSTEM_UTILS");
				prepStmt.setString(6, "");
				// name() stores the enum constant's name, here the text "ServerSide".
				prepStmt.setString(7, ModuleType.ServerSide.name());
				prepStmt.executeUpdate();
				prepStmt.close();
				// update...
				updatePs = conn
						.prepareStatement("select c_script from t_macromodule where c_id = ? for update");
				updatePs.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMSERVERUTILS");
				rs = updatePs.executeQuery();
				rs.next();
				c = rs.getClob(1);
				// Oracle的Clob类
				Class clazz = c.getClass();
				try {
					Method method = clazz
							.getMethod("getCharacterOutputStream");
					// try-with-resources closes the Writer after the flush, before the result set
					// and statement are closed.
					try (Writer writer = (Writer) method.invoke(c)) {
						writer.write(script);
						writer.flush();
					}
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
				// update完毕
				updatePs.setClob(1, c);
				rs.close();
				updatePs.close();
				
				// script
				script = MacroCondensate.getInstance().getJMClientUtilsScript();
				prepStmt = conn
						.prepareStatement("insert into t_macromodule(c_id, c_name, c_script, c_targetname, c_eventtype, c_resourceid, c_metainfo, c_moduletype) values(?, ?, empty_clob(), ?, ?, ?, ?, ?)");
				prepStmt.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMCLIENTUTILS");
				prepStmt.setString(2, "JMClientUtils");
				prepStmt.setString(3, "Common");
				prepStmt.setString(4, "onCommon");
				prepStmt.setString(5, "MACRO_LIBRARIES_SYSTEM_UTILS");
				prepStmt.setString(6, "");
				prepStmt.setString(7, ModuleType.ClientSide.name());
				prepStmt.executeUpdate();
				prepStmt.close();
				// update...
				updatePs = conn.prepareStatement("select c_script from t_macromodule where c_id = ? for update");
				updatePs.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMCLIENTUTILS");
				rs = updatePs.executeQuery();
				rs.next();
				c = rs.getClob(1);
				clazz = c.getClass();
				try {
					Method method = clazz.getMethod("getCharacterOutputStream");
					try (Writer writer = (Writer) method.invoke(c)) {
						writer.write(script);
						writer.flush();
					}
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
				// update完毕
				updatePs.setClob(1, c);
				rs.close();
				updatePs.close();
			} catch (SQLException ex) {
				log.error("Upgrade module '"
						+ this.getClass().getPackage().getName() + "' to "
						+ this.getNewVersion() + " fail.", ex);
				return false;
			}
		} else {
			// No CLOB handling is done here: c_script is bound as an ordinary string, so all eight
			// columns are placeholders and the module type moves to parameter 8.
			try {
				PreparedStatement prepStmt = null;
				String script = null;
				// 系统程序包
				prepStmt = conn
						.prepareStatement("insert into t_restree(c_resid, c_resname, c_resalias, c_pid, c_restype, c_order, c_perm, c_resdesc,c_created,c_lastmodified) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				// These two t_restree rows repeat the Oracle branch value for value, so both
				// branches build the same tree.
				prepStmt.setString(1, "MACRO_LIBRARIES_SYSTEM");
				prepStmt.setString(2, "system");
				prepStmt.setString(3, "system");
				prepStmt.setString(4, MacroConstants.MACRO_LIBRARIES.name());
				prepStmt.setString(5, MacroConstants.MACRO_PACKAGE.name());
				prepStmt.setInt(6, 10000);
				prepStmt.setString(7, "<Permissions inherited=\"true\" role=\"ADMINS\" />");
				prepStmt.setString(8, "system");
				prepStmt.setTimestamp(9, new Timestamp(System.currentTimeMillis()));
				prepStmt.setTimestamp(10, new Timestamp(System.currentTimeMillis()));
				prepStmt.executeUpdate();
				prepStmt.close();				
				// 系统程序库
				prepStmt = conn
						.prepareStatement("insert into t_restree(c_resid, c_resname, c_resalias, c_pid, c_restype, c_order, c_perm, c_resdesc,c_created,c_lastmodified) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				prepStmt.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS");
				prepStmt.setString(2, "utils");
				prepStmt.setString(3, "utils");
				prepStmt.setString(4, "MACRO_LIBRARIES_SYSTEM");
				prepStmt.setString(5, MacroConstants.MACRO_LIBRARY.name());
				prepStmt.setInt(6, 0);
				prepStmt.setString(7, "<Permissions inherited=\"true\" role=\"ADMINS\" />");
				prepStmt.setString(8, "utils");
				prepStmt.setTimestamp(9, new Timestamp(System.currentTimeMillis()));
				prepStmt.setTimestamp(10, new Timestamp(System.currentTimeMillis()));
				prepStmt.executeUpdate();
				prepStmt.close();
				
				// Parameter 3 carries the whole script text, and c_metainfo (parameter 7) is an
				// empty string, as in the Oracle branch.
				script = MacroCondensate.getInstance().getJMServerUtilsScript();
				prepStmt = conn
						.prepareStatement("insert into t_macromodule(c_id, c_name, c_script, c_targetname, c_eventtype, c_resourceid, c_metainfo, c_moduletype) values(?, ?, ?, ?, ?, ?, ?, ?)");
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
				
				// This module differs from the server one only in id, name, script source and
				// ClientSide type. It uses the same utils library as its resource id.
				script = MacroCondensate.getInstance().getJMClientUtilsScript();
				prepStmt = conn
						.prepareStatement("insert into t_macromodule(c_id, c_name, c_script, c_targetname, c_eventtype, c_resourceid, c_metainfo, c_moduletype) values(?, ?, ?, ?, ?, ?, ?, ?)");
				prepStmt.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMCLIENTUTILS");
				prepStmt.setString(2, "JMClientUtils");
				prepStmt.setString(3, script);
				prepStmt.setString(4, "Common");
				prepStmt.setString(5, "onCommon");
				prepStmt.setString(6, "MACRO_LIBRARIES_SYSTEM_UTILS");
				prepStmt.setString(7, "");
				prepStmt.setString(8, ModuleType.ClientSide.name());
				prepStmt.executeUpdate();
				prepStmt.close();
			} catch (SQLException ex) {
				log.error("Upgrade module '"
						+ this.getClass().getPackage().getName() + "' to "
						+ this.getNewVersion() + " fail.", ex);
				return false;
			}
		}
		return true;
	}

	public String getNewVersion() {
		// The reported new version is 0.0.7, so tasks run in a chain keyed by version.
		return "0.0.7";
	}

}
