/*
 * Rewrites two built-in script modules in t_macromodule, the client-side and the server-side
 * utility library, using scripts from MacroCondensate. Each method deletes the row by its fixed id
 * and inserts it again, so repeated runs leave one current row. For databases other than Oracle,
 * the script is bound as a plain string. For Oracle, an empty CLOB is inserted, selected for
 * update, and the script is streamed into it. Failures are logged and returned as false, not
 * thrown; no commit is issued, so the caller's connection decides when the change persists.
 */
package quararix.macro;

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

import quararix.util.DBType;

public class MacroUpdateScriptHelper {
	private static final Logger log = Logger.getLogger(MacroUpdateScriptHelper.class);
	
	/**
	 * 将系统js宏客户端工具类代码升级到数据库中
	 */
	public static boolean doUpgrade(Connection conn, DBType type) {
		// 普通数据库使用字符串操作
		if (type != DBType.ORACLE && type != DBType.ORACLE_OCI) {
			// ORACLE and ORACLE_OCI take the CLOB branch; every other DBType, null included, comes
			// here.
			try {
				PreparedStatement prepStmt = null;

				// Removing the old row first means that, after the insert below, only the fresh
				// copy carries this id.
				prepStmt = conn.prepareStatement("delete from t_macromodule where c_id=?");
				prepStmt.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMCLIENTUTILS");
				prepStmt.executeUpdate();
				prepStmt.close();

				// 重新写入jmclientUtils里面的代码
				String script = MacroCondensate.getInstance().getJMClientUtilsScript();
				// Stored as a client-side module under the system utilities resource, with an
				// empty meta info string and c_disabled set to true.
				prepStmt = conn.prepareStatement("insert into t_macromodule(c_id, c_name, c_script, c_targetname, c_eventtype, c_resourceid, c_metainfo, c_moduletype, c_disabled) values(?, ?, ?, ?, ?, ?, ?, ?, ?)");
				prepStmt.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMCLIENTUTILS");
				prepStmt.setString(2, "JMClientUtils");
				prepStmt.setString(3, script);
				prepStmt.setString(4, "Common");
				prepStmt.setString(5, "onCommon");
				prepStmt.setString(6, "MACRO_LIBRARIES_SYSTEM_UTILS");
				prepStmt.setString(7, "");
				prepStmt.setString(8, ModuleType.ClientSide.name());
				prepStmt.setBoolean(9, true);
				prepStmt.executeUpdate();
				prepStmt.close();
			} catch (SQLException e) {
				// A failure in either statement ends the upgrade with false; statements that
				// already ran are not rolled back here.
				log.error("Upgrade fail", e);
				return false;
			}
		}
		// Oracle数据库使用流操作
		else {
			try {
				PreparedStatement prepStmt = null;
				ResultSet rs = null;
				Clob c = null;
				PreparedStatement updatePs = null;
				
				prepStmt = conn.prepareStatement("delete from t_macromodule where c_id=?");
				prepStmt.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMCLIENTUTILS");
				prepStmt.executeUpdate();
				prepStmt.close();

				// 重新写入jmclientUtils里面的代码
				String script = MacroCondensate.getInstance().getJMClientUtilsScript();
				// The script column starts as empty_clob() so a LOB locator exists to write into;
				// c_disabled is not named in this column list, so it takes whatever the table
				// supplies.
				prepStmt = conn.prepareStatement("insert into t_macromodule(c_id, c_name, c_script, c_targetname, c_eventtype, c_resourceid, c_metainfo, c_moduletype) values(?, ?, empty_clob(), ?, ?, ?, ?, ?)");
				prepStmt.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMCLIENTUTILS");
				prepStmt.setString(2, "JMClientUtils");
				prepStmt.setString(3, "Common");
				prepStmt.setString(4, "onCommon");
				prepStmt.setString(5, "MACRO_LIBRARIES_SYSTEM_UTILS");
				prepStmt.setString(6, "");
				prepStmt.setString(7, ModuleType.ClientSide.name());
				prepStmt.executeUpdate();
				prepStmt.close();

				// 将宏模块代码写入Clob对象中
				updatePs = conn.prepareStatement("select c_script from t_macromodule where c_id = ? for update");
				updatePs.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMCLIENTUTILS");
				rs = updatePs.executeQuery();
				// The row was inserted just above on this same connection, so a row is expected
				// here.
				rs.next();
				c = rs.getClob(1);
				// 利用反射获取Clob对象的字符输出流并写入
				try {
					// getCharacterOutputStream is looked up on the runtime Clob class by
					// reflection, so no driver-specific type is referenced at compile time.
					Method method = c.getClass().getMethod("getCharacterOutputStream");
					// try-with-resources closes the writer after the flush, which completes the
					// write into the CLOB.
					try (Writer writer = (Writer) method.invoke(c)) {
						writer.write(script);
						writer.flush();
					}
				} catch (SecurityException e) {
					// Reflection and I/O errors become a plain SQLException, so the outer handler
					// logs them and returns false; the original cause is not attached.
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
		}
		// Reached only when the chosen branch ran without an exception.
		return true;
	}

	/**
	 * 将系统js宏服务端工具类代码升级到数据库中
	 */
	public static boolean doUpgradeServerSide(Connection conn, DBType type) {
		// 普通数据库使用字符串操作
		if (type != DBType.ORACLE && type != DBType.ORACLE_OCI) {
			// Same steps as doUpgrade, but for the server utility module: a different id, name,
			// script source and ModuleType.ServerSide.
			try {
				PreparedStatement prepStmt = null;

				prepStmt = conn.prepareStatement("delete from t_macromodule where c_id=?");
				prepStmt.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMSERVERUTILS");
				prepStmt.executeUpdate();
				prepStmt.close();

				// 重新写入jmServerUtils里面的代码
				String script = MacroCondensate.getInstance().getJMServerUtilsScript();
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
		// Oracle数据库使用流操作
		else {
			try {
				PreparedStatement prepStmt = null;
				ResultSet rs = null;
				Clob c = null;
				PreparedStatement updatePs = null;
				
				prepStmt = conn.prepareStatement("delete from t_macromodule where c_id=?");
				prepStmt.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMSERVERUTILS");
				prepStmt.executeUpdate();
				prepStmt.close();

				// 重新写入jmServerUtils里面的代码
				String script = MacroCondensate.getInstance().getJMServerUtilsScript();
				// Mirrors the client branch's empty_clob() insert; the script is streamed in only
				// after the row is locked below.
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

				// 将宏模块代码写入Clob对象中
				updatePs = conn.prepareStatement("select c_script from t_macromodule where c_id = ? for update");
				updatePs.setString(1, "MACRO_LIBRARIES_SYSTEM_UTILS_JMSERVERUTILS");
				rs = updatePs.executeQuery();
				rs.next();
				c = rs.getClob(1);
				// 利用反射获取Clob对象的字符输出流并写入
				try {
					// Same reflective write as in doUpgrade; any of its failures turns into an
					// SQLException.
					Method method = c.getClass().getMethod("getCharacterOutputStream");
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
				updatePs.setClob(1, c);
				rs.close();
				updatePs.close();
			} catch (SQLException e) {
				log.error("Upgrade fail", e);
				return false;
			}
		}
		return true;
	}
}
