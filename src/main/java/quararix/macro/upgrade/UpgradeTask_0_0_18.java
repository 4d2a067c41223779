/*
 * Migrates legacy jump rules (t_jumprule) into resource packs. If any jump rules exist, doUpgrade
 * first deletes each resource pack whose name matches a rule name, plus the OLD_JUMP_RULES tree
 * node. It then removes RESOURCE_PACKS children that share a name or alias with the MACROS or
 * JUMPRULES nodes. Finally it hands those two roots to doJumpRuleMigrate, which walks the tree
 * recursively. Ids that are jump rules each become a pack, a tree node and a client-side macro
 * module; other ids are copied as folder nodes, and their children are migrated beneath the copy.
 * Any SQLException aborts the whole run, is logged and returns false.
 */
package quararix.macro.upgrade;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import quararix.freequery.repository.JumpRule;
import quararix.repository.StringClobType;
import quararix.repository.UpgradeTask;
import quararix.util.DBType;
import quararix.util.UUIDGenerator;

public class UpgradeTask_0_0_18 extends UpgradeTask {
	private static final Logger log = Logger.getLogger(UpgradeTask_0_0_18.class);

	@Override
	public boolean doUpgrade(Connection conn, DBType dbtype) {
		try {
			// Holds the names of all jump rules; the set drops duplicate names.
			Set<String> jumpNameSet = new HashSet<String>();
			Statement stmt = conn.createStatement();
			String sql = "select c_name from t_jumprule";
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				jumpNameSet.add(rs.getString("c_name"));
			}
			rs.close();
			stmt.close();
			
			PreparedStatement prepStmt = null;
			// Only step 1 depends on jump rules existing; steps 2 and 3 below always run.
			if (jumpNameSet.size() > 0) {
				//1, 将已经存在同名的资源包删除;
				Set<String> packIdSet = new HashSet<String>();
				sql = "select c_id from t_resourcepack where c_name=?";
				prepStmt = conn.prepareStatement(sql);
				for (String name : jumpNameSet) {
					prepStmt.setString(1, name);
					rs = prepStmt.executeQuery();
					while (rs.next()) {
						packIdSet.add(rs.getString("c_id"));
					}
					rs.close();
				}
				prepStmt.close();
				
				// Each pair is a table and the column that holds a pack id. The same ids are
				// deleted from the packs, the tree (as c_resid) and the modules (as c_resourceid).
				String[][] prepNames = {{"t_resourcepack", "c_id"}, {"t_restree", "c_resid"}, {"t_macromodule", "c_resourceid"}};
				for (String[] names : prepNames) {
					String tableName = names[0];
					String columnName = names[1];
					sql = "delete from " + tableName + " where " + columnName + "=?";
					prepStmt = conn.prepareStatement(sql);
					// Only for the tree table, an extra batch entry deletes the OLD_JUMP_RULES
					// node, even when no pack matched.
					if ("t_restree".equals(tableName)) {
						prepStmt.setString(1, "OLD_JUMP_RULES");
						prepStmt.addBatch();
					}
					for (String value : packIdSet) {
						prepStmt.setString(1, value);
						prepStmt.addBatch();
					}
					prepStmt.executeBatch();
					prepStmt.close();
				}
			}
			//2, 将已迁移过来的jumprule对应的资源包机构删除;
			String macroRootId = "MACROS";
			String jumpRuleRootId = "JUMPRULES";
			String resourcePackRootId = "RESOURCE_PACKS";
			Set<String> nameSet = new HashSet<String>();
			// Collects both the name and the alias of the MACROS and JUMPRULES nodes. A null value
			// binds as SQL null below, so c_resname=null matches no row.
			sql = "select c_resname, c_resalias from t_restree where c_resid=? or c_resid=?";
			prepStmt = conn.prepareStatement(sql);
			prepStmt.setString(1, macroRootId);
			prepStmt.setString(2, jumpRuleRootId);
			rs = prepStmt.executeQuery();
			while (rs.next()) {
				nameSet.add(rs.getString("c_resname"));
				nameSet.add(rs.getString("c_resalias"));
			}
			rs.close();
			prepStmt.close();
			
			// Each collected value adds one batch entry. For example, a root named "A" with alias
			// "B" deletes RESOURCE_PACKS children whose name or alias is "A", and also those whose
			// name or alias is "B".
			sql = "delete from t_restree where c_pid=? and (c_resname=? or c_resalias=?)";
			prepStmt = conn.prepareStatement(sql);
			for (String name : nameSet) {
				prepStmt.setString(1, resourcePackRootId);
				prepStmt.setString(2, name);
				prepStmt.setString(3, name);
				prepStmt.addBatch();
			}
			prepStmt.executeBatch();
			prepStmt.close();
			
			//3, 将jumprule相关资源迁移至资源包目录下
			Set<String> resIdSet = new HashSet<String>();
			resIdSet.add(macroRootId);
			resIdSet.add(jumpRuleRootId);
			doJumpRuleMigrate(conn, dbtype, resIdSet, resourcePackRootId);
		} catch (SQLException ex) {
		    log.error("Upgrade module '" + getClass().getPackage().getName() + "' to " + getNewVersion() + " fail.", ex);
		    return false;
		}		
		return true;
	}

	/**
	 * Migrates one tree level: resIdSet holds that level's ids, and targetParentId is the parent
	 * of everything created here. The method mutates resIdSet. A null or empty set returns at
	 * once, which ends the recursion at leaves. SQLExceptions propagate to doUpgrade.
	 */
	private void doJumpRuleMigrate(Connection conn, DBType dbtype, Set<String> resIdSet, String targetParentId) throws SQLException {
		if (resIdSet == null || resIdSet.size() == 0) {
			return;
		}
		
		String sql = null;
		PreparedStatement prepStmt = null;			
		ResultSet rs = null;
		
		// A tree id counts as a jump rule when t_jumprule has a row with the same c_id; only the
		// first row is read.
		sql = "select * from t_jumprule where c_id=?";
		prepStmt = conn.prepareStatement(sql);
		Set<String> jumpIdSet = new HashSet<String>();
		List<JumpRule> jumpRules = new ArrayList<JumpRule>();
		String[] displayNames = new String[]{"c_display"};
		String[] actionNames = new String[]{"c_action"};
		String[] matcherNames = new String[]{"c_matcher"};
		for (String resId : resIdSet) {
			prepStmt.setString(1, resId);
			rs = prepStmt.executeQuery();
			// StringClobType reads the CLOB columns display, action and matcher as strings,
			// looking each one up by the column name in its array.
			StringClobType sct = new StringClobType();
			if (rs.next()) {
				jumpIdSet.add(rs.getString("c_id"));
				JumpRule jumpRule = new JumpRule();
				jumpRule.setId(rs.getString("c_id"));
				jumpRule.setName(rs.getString("c_name"));
				jumpRule.setAlias(rs.getString("c_alias"));
				jumpRule.setDesc(rs.getString("c_desc"));
				jumpRule.setDisplay((String)sct.nullSafeGet(rs, displayNames, null));
				jumpRule.setAction((String)sct.nullSafeGet(rs, actionNames, null));		
				jumpRule.setMatcherDefine((String)sct.nullSafeGet(rs, matcherNames, null));
				jumpRules.add(jumpRule);
			}
			rs.close();
		}
		prepStmt.close();
		
		// Maps a jump rule id to the c_perm of the tree node with that same id, so the new pack
		// node can keep those permissions.
		Map<String, String> permMap = new HashMap<String, String>();
		sql = "select c_perm from t_restree where c_resid=?";
		prepStmt = conn.prepareStatement(sql);
		String[] permNames = new String[]{"c_perm"};
		for (String resId : jumpIdSet) {
			prepStmt.setString(1, resId);
			rs = prepStmt.executeQuery();
			if (rs.next()) {
				StringClobType sct = new StringClobType();
				permMap.put(resId, (String)sct.nullSafeGet(rs, permNames, null));
			}
			rs.close();
		}
		prepStmt.close();
		// From here on, resIdSet holds only non-rule ids, which are treated as folders. For
		// example, {MACROS, JUMPRULES, R1} with R1 a rule leaves {MACROS, JUMPRULES}.
		resIdSet.removeAll(jumpIdSet);
		
		sql = "select * from t_restree where c_resid=?";
		prepStmt = conn.prepareStatement(sql);
		for (String resId : resIdSet) {
			prepStmt.setString(1, resId);
			rs = prepStmt.executeQuery();
			if (rs.next()) {
				StringClobType sct = new StringClobType();
				// Copies the folder under targetParentId with a fresh UUID and type
				// RESOURCE_PACKS. The copy keeps the name, alias, order, permissions, description
				// and timestamps. The source node is left in place.
				String sql2 = "insert into t_restree(c_resid,c_resname,c_resalias,c_pid,c_restype,c_order,c_perm,c_resdesc,c_created,c_lastmodified) " 
						+ " values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
				String resType = "RESOURCE_PACKS";
				PreparedStatement prepStmt2 = conn.prepareStatement(sql2);
				String packId = UUIDGenerator.generate();
				StringClobType sct2 = new StringClobType();
				prepStmt2.setString(1, packId);
				prepStmt2.setString(2, rs.getString("c_resname"));
				prepStmt2.setString(3, rs.getString("c_resalias"));
				prepStmt2.setString(4, targetParentId);
				prepStmt2.setString(5, resType);
				prepStmt2.setInt(6, rs.getInt("c_order"));
				String perm = (String)sct.nullSafeGet(rs, permNames, null);
				sct2.nullSafeSet(prepStmt2, perm, 7);
				prepStmt2.setString(8, rs.getString("c_resdesc"));
				prepStmt2.setTimestamp(9, rs.getTimestamp("c_created"));
				prepStmt2.setTimestamp(10, rs.getTimestamp("c_lastmodified"));
				prepStmt2.executeUpdate();
				prepStmt2.close();
				
				// Reads the source folder's children by c_pid and migrates them with the copy's id
				// as their parent, so the copy reproduces the folder's structure.
				Set<String> childIdSet = new HashSet<String>();
				sql2 = "select c_resid from t_restree where c_pid=?";
				prepStmt2 = conn.prepareStatement(sql2);
				prepStmt2.setString(1, resId);
				ResultSet rs2 = prepStmt2.executeQuery();
				while (rs2.next()) {
					childIdSet.add(rs2.getString("c_resid"));					
				}
				rs2.close();
				prepStmt2.close();
				
				doJumpRuleMigrate(conn, dbtype, childIdSet, packId);
			}
			rs.close();
		}
		prepStmt.close();
		
		// All three inserts are prepared once and reused for every jump rule on this level.
		sql = "insert into t_resourcepack(c_id,c_name,c_alias,c_desc,c_type,c_matcher) " 
				+ "values(?, ?, ?, ?, ?, ?)";
		prepStmt = conn.prepareStatement(sql);
		sql = "insert into t_restree(c_resid,c_resname,c_resalias,c_pid,c_restype,c_order,c_perm,c_resdesc,c_created,c_lastmodified) " 
				+ "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		PreparedStatement prepStmt2 = conn.prepareStatement(sql);
		sql = "insert into t_macromodule(c_id,c_name,c_resourceid,c_targetname,c_eventtype,c_moduletype,c_metainfo,c_script,c_disabled) " 
				+ "values(?, ?, ?, ?, ?, ?, ?, ?, ?)";
		PreparedStatement prepStmt3 = conn.prepareStatement(sql);
		for (JumpRule jumpRule : jumpRules) {
			String jumpRuleId = jumpRule.getId();
			//4, 将每个跳转规则组装为一个独立的资源包
			String resourcePackId = UUIDGenerator.generate();
			StringClobType sct = new StringClobType();
			prepStmt.setString(1, resourcePackId);
			prepStmt.setString(2, jumpRule.getName());
			prepStmt.setString(3, jumpRule.getAlias());
			prepStmt.setString(4, jumpRule.getDesc());
			prepStmt.setString(5, "SIMPLE_REPORT");
			sct.nullSafeSet(prepStmt, jumpRule.getMatcherDefine(), 6);
			prepStmt.executeUpdate();
			
			//5, 为资源包添加对应的资源树节点
			StringClobType sct2 = new StringClobType();
			prepStmt2.setString(1, resourcePackId);
			prepStmt2.setString(2, jumpRule.getName());
			prepStmt2.setString(3, jumpRule.getAlias());
			prepStmt2.setString(4, targetParentId);
			// The tree node type here is RESOURCE_PACK, unlike the RESOURCE_PACKS used for folder
			// copies; its order is 0.
			prepStmt2.setString(5, "RESOURCE_PACK");
			prepStmt2.setInt(6, 0);
			String perm = permMap.get(jumpRuleId);
			// This default applies when no tree node shared the rule's id or its c_perm was null.
			if (perm == null) {
				perm = "<Permissions inherited=\"true\" role=\"ADMINS\" />";
			}
			sct2.nullSafeSet(prepStmt2, perm, 7);
			prepStmt2.setString(8, jumpRule.getDesc());
			prepStmt2.setTimestamp(9, new Timestamp(System.currentTimeMillis()));
			prepStmt2.setTimestamp(10, new Timestamp(System.currentTimeMillis()));
			prepStmt2.executeUpdate();
			
			//6, 新增跳转规则对应的资源包下的macro模块忽略ID取跳转规则的ID，
	    	String moduleId = jumpRuleId;
	    	// Builds the script from the rule's text. For example, display "a\nb" becomes "  a\n
	    	// b\n" between the display markers in main. The action text is indented four spaces
	    	// inside me.callback.
	    	StringBuilder script = new StringBuilder();
	    	script.append("function main(srcQuery, context) {\n");
	    	script.append("  //--display begin\n");
	    	script.append(getIndentText(jumpRule.getDisplay(), "  "));
	    	script.append("  //--display end\n");
	    	script.append("}\n\n");
	    	script.append("var me = {\n");
	    	// Backslashes, quotes and line breaks in the alias are escaped, so that it stays one string
	    	// literal.
	    	script.append("  alias: '" + String.valueOf(jumpRule.getAlias()).replace("\\", "\\\\")
	    			.replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n") + "',\n");
	    	script.append("  callback: function(srcQuery, context) {\n");
	    	script.append("    //--action begin\n");
	    	script.append(getIndentText(jumpRule.getAction(), "    "));
	    	script.append("    //--action end\n");
	    	script.append("  }\n");
	    	script.append("};");
	    	StringClobType sct3 = new StringClobType();
	    	prepStmt3.setString(1, moduleId);
	    	prepStmt3.setString(2, jumpRule.getName());
	    	// Links the module to the pack inserted above, while the module itself keeps the old
	    	// rule id.
	    	prepStmt3.setString(3, resourcePackId);
	    	prepStmt3.setString(4, "simpleReport");
	    	prepStmt3.setString(5, "onRenderTable");
	    	prepStmt3.setString(6, "ClientSide");
	    	prepStmt3.setString(7, "");
	    	sct3.nullSafeSet(prepStmt3, script.toString(), 8);    	
	    	// The module is stored with c_disabled "0".
	    	prepStmt3.setString(9, "0");
	    	prepStmt3.executeUpdate();
		}
		prepStmt.close();		
		prepStmt2.close();
		prepStmt3.close();
	}
	
	@Override
	public String getNewVersion() {
		return "0.0.19";
	}
	
	/**
	 * Prefixes each line of srcText with indentText and ends every line with "\n"; null gives "".
	 * The reluctant split cuts at each single CR or LF, so "a\r\nb" yields "a", "", "b".
	 * String.split drops trailing empty strings, and "" still yields one indented empty line.
	 */
	private String getIndentText(String srcText, String indentText) {
		if (srcText == null) {
			return "";
		}
		StringBuilder buff = new StringBuilder();
		String[] lines = srcText.split("(\\n|\\r)+?");
		for (int i = 0; i < lines.length; i++) {
			buff.append(indentText).append(lines[i]).append("\n");
		}
		return buff.toString();
	}
}
