/*
 * Backfills t_resourcepack: every RESOURCE_PACK node in t_restree without a pack row of the same
 * id gets one. The new row copies the node's name, alias and description, with type PAGE and an
 * empty matcher document. The outer-join query is tried in ANSI form first and, if that fails, in
 * the older (+) form.
 */
package quararix.macro.upgrade;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

import quararix.repository.UpgradeTask;
import quararix.util.DBType;

/**
 * 修改t_resourcepack，补全t_restree中还没有记录的资源包
 * 
 *
 */

public class UpgradeTask_0_0_32 extends UpgradeTask {

	private static final Logger log = Logger.getLogger(UpgradeTask_0_0_32.class);

	public boolean doUpgrade(Connection conn, DBType type) {
		try {
			// Root-only matcher XML stored for every backfilled pack, so those packs carry a
			// matcher with no match entries.
			String matcher = "<?xml version=\"1.0\" encoding=\"GBK\"?><matcher/>";
			PreparedStatement prep = null;
			String sql = "select c_resid ,c_resname,c_resalias,c_resdesc from t_restree a" +
					" left join t_resourcepack b on a.c_resid = b.c_id " +
					"where a.c_restype = 'RESOURCE_PACK' and c_id is null ";
			String oracle8SQL = "select c_resid ,c_resname,c_resalias,c_resdesc from t_restree a, t_resourcepack b " +
					"where a.c_resid = b.c_id (+) and a.c_restype = 'RESOURCE_PACK' and b.c_id is null ";
			
			prep = conn.prepareStatement(sql);
			ResultSet rs = null;

			// Any exception from the ANSI join, not only SQLException, switches to the (+) syntax,
			// and the closes in the catch ignore their own failures. If the fallback also fails,
			// its SQLException reaches the outer catch and the method returns false.
			try {
				rs = prep.executeQuery();
			} catch (Exception e) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
				try {
					prep.close();
				} catch (Exception ex) {
				}
				//oracle 8i
				prep = conn.prepareStatement(oracle8SQL);
				rs = prep.executeQuery();
			}

			//查询所有不在resourcepack中的资源包
			while (rs.next()) {
				// One insert per missing node, reusing the tree id as c_id. A second run therefore
				// finds the pair joined and inserts nothing.
				PreparedStatement prep2 = null;
				String resId = rs.getString("c_resid");
				String name = rs.getString("c_resname");
				String alias = rs.getString("c_resalias");
				String desc = rs.getString("c_resdesc");
				
				//添加到资源包中
				prep2 = conn.prepareStatement("insert into t_resourcepack (c_id, c_name, c_type, c_alias, c_desc, c_matcher) values (?, ?, ?, ?, ?, ?)");
				prep2.setString(1, resId);
				prep2.setString(2, name);
				prep2.setString(3, "PAGE");
				prep2.setString(4, alias);
				prep2.setString(5, desc);
				prep2.setString(6, matcher);
				prep2.addBatch();
				prep2.executeBatch();
				
				prep2.close();

			}
			
			rs.close();
			prep.close();

			return true;
		} catch (SQLException e) {
			log.error("Error", e);
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see quararix.repository.UpgradeTask#getNewVersion()
	 */
	@Override
	public String getNewVersion() {
		return "0.0.33";
	}

}
