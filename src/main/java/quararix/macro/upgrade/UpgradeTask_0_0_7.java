/*
 * Moves every row of t_jumprule into the resource tree. It first reads all rules into memory, then
 * adds one OLD_JUMP_RULES folder under DEFAULT_TREENODE. For each rule it adds a t_resourcepack
 * row, a RESOURCE_PACK tree node under that folder and a ClientSide t_macromodule script. A fresh
 * UUID per rule becomes the pack id, the tree node id and the module's c_resourceid, and that
 * shared id links the three rows. t_jumprule is only read; success reports 0.0.8 and any
 * SQLException is logged and returns false.
 */
package quararix.macro.upgrade;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import quararix.freequery.repository.JumpRule;
import quararix.repository.UpgradeTask;
import quararix.util.DBType;
import quararix.util.UUIDGenerator;

/**
 * 跳转规则由树目录管理
 * */

public class UpgradeTask_0_0_7 extends UpgradeTask {
	private static final Logger log = Logger.getLogger(UpgradeTask_0_0_7.class);
	
	public boolean doUpgrade(Connection conn,DBType dbtype) {
		try {
			// All rules are loaded and the result set is closed before any insert runs, so reading
			// and writing never overlap on the connection.
			List<JumpRule> jumpRules = new ArrayList<JumpRule>();

			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery("select * from t_jumprule");
			while(rs.next()){
				String id = rs.getString("c_id");
				String name = rs.getString("c_name");
				String alias = rs.getString("c_alias");
				String desc = rs.getString("c_desc");
				String display = rs.getString("c_display");
				String action = rs.getString("c_action");
				String matcherDefine = rs.getString("c_matcher");
				
				JumpRule jumpRule = new JumpRule();
				jumpRule.setId(id);
				jumpRule.setName(name);
				jumpRule.setAlias(alias);
				jumpRule.setDesc(desc);
				jumpRule.setDisplay(display);
				jumpRule.setAction(action);
				jumpRule.setMatcherDefine(matcherDefine);
				
				jumpRules.add(jumpRule);
			}
			rs.close();
			stmt.close();
			
			// The three statements are prepared once and bound again for each rule; each set call
			// replaces the value the previous rule left.
			PreparedStatement prepStmt = conn.prepareStatement("insert into t_resourcepack (c_id, c_name, c_alias, c_desc, c_type, c_matcher) values(?, ?, ?, ?, ?, ?)");
			
			PreparedStatement prepStmt2 = conn.prepareStatement("insert into t_restree(c_resid, c_resname, c_resalias, c_pid, c_restype, c_order, c_perm, c_resdesc,c_created,c_lastmodified) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			
			PreparedStatement prepStmt3 = conn.prepareStatement("insert into t_macromodule(c_id, c_name, c_resourceid, c_targetname, c_eventtype, c_moduletype,c_metainfo,c_script) values(?, ?, ?, ?, ?, ?, ?, ?)");


			{
				// The folder's id and type are both OLD_JUMP_RULES, and that id becomes the c_pid
				// of every pack node below it. The 0.0.42 task removes this folder when it has no
				// children.
				prepStmt2.setString(1, "OLD_JUMP_RULES");
				
				prepStmt2.setString(2, "oldjumprules");
				prepStmt2.setString(3, this.getProperty("LegacyJumpRule"));
				
				prepStmt2.setString(4, "DEFAULT_TREENODE");
				prepStmt2.setString(5, "OLD_JUMP_RULES");
				
				prepStmt2.setInt(6, 10000);
				prepStmt2.setString(7, "<Permissions inherited=\"true\" role=\"ADMINS\" />");
				prepStmt2.setString(8, this.getProperty("LegacyJumpRule"));
				prepStmt2.setTimestamp(9, new java.sql.Timestamp(System.currentTimeMillis()));
				prepStmt2.setTimestamp(10, new java.sql.Timestamp(System.currentTimeMillis()));
				
				prepStmt2.executeUpdate();
			}
			
			// An empty t_jumprule leaves only the folder node, with no packs or modules.
			for(JumpRule jumpRule : jumpRules){
				// 分析器跳转
				{
					String resourcePackId = UUIDGenerator.generate();
					
					prepStmt.setString(1, resourcePackId);
					prepStmt.setString(2, jumpRule.getName());
					prepStmt.setString(3, jumpRule.getAlias());
					prepStmt.setString(4, jumpRule.getDesc());
					// Every pack is typed SIMPLE_REPORT and keeps the rule's matcher definition
					// unchanged.
					prepStmt.setString(5, "SIMPLE_REPORT");
					prepStmt.setString(6, jumpRule.getMatcherDefine());
					
					prepStmt.executeUpdate();
					
					prepStmt2.setString(1, resourcePackId);
					prepStmt2.setString(2, jumpRule.getName());
					prepStmt2.setString(3, jumpRule.getAlias());
					prepStmt2.setString(4, "OLD_JUMP_RULES");
					prepStmt2.setString(5, "RESOURCE_PACK");
					prepStmt2.setInt(6, 10000);
					prepStmt2.setString(7, "<Permissions inherited=\"true\" role=\"ADMINS\" />");
					prepStmt2.setString(8, jumpRule.getDesc());
					prepStmt2.setTimestamp(9, new java.sql.Timestamp(System.currentTimeMillis()));
					prepStmt2.setTimestamp(10, new java.sql.Timestamp(System.currentTimeMillis()));
					
					prepStmt2.executeUpdate();
					
					// The display code goes inside main between display markers, and the action
					// code goes inside menuItem.callback between action markers; me then refers to
					// menuItem. A null display or action is appended as the text "null" by
					// StringBuilder.
					StringBuilder script = new StringBuilder();
					script.append("function main(srcQuery, context) {\n");
					script.append("//--display begin\n");
					script.append(jumpRule.getDisplay());
					script.append("\n");
					script.append("//--display end\n");
					script.append("}\n\n");
					
					script.append("var menuItem = {\n");
					// Backslashes, quotes and line breaks in the alias are escaped, so that it stays one
					// string literal.
					script.append("  alias: '" + String.valueOf(jumpRule.getAlias()).replace("\\", "\\\\")
							.replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n") + "',\n");
					script.append("  callback: function(srcQuery, context) {\n");
					script.append("//--action begin\n");
					script.append(jumpRule.getAction());
					script.append("\n");
					script.append("//--action end\n");
					script.append("  }\n");
					script.append("};\n\n");
					script.append("var me = menuItem;\n");
					
					// The module gets its own UUID, and only its c_resourceid points back to the
					// pack.
					String moduleId = UUIDGenerator.generate();
					
					// This column order differs from the t_macromodule inserts in 0.0.6: parameter
					// 3 is c_resourceid and the script comes last, as parameter 8.
					prepStmt3.setString(1, moduleId);
					prepStmt3.setString(2, "jumpRule");
					prepStmt3.setString(3, resourcePackId);
					prepStmt3.setString(4, "simpleReport");
					prepStmt3.setString(5, "onRenderTable");
					prepStmt3.setString(6, "ClientSide");
					prepStmt3.setString(7, "");
					prepStmt3.setString(8, script.toString());
					prepStmt3.executeUpdate();
				}
			}
			
			prepStmt.close();
			prepStmt2.close();
			prepStmt3.close();
			
			return true;
		} catch (SQLException ex) {
			log.error("Upgrade module '" + this.getClass().getPackage().getName() + "' to "
					+ this.getNewVersion() + " fail.", ex);
			return false;
		}
	}
	public String getNewVersion() {
		return "0.0.8";
	}
}
