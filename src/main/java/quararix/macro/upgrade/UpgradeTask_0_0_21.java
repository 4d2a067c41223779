/*
 * Removes resource-tree nodes of the four macro and jump-rule types, then every row of t_jumprule;
 * any exception is logged and reported as false.
 */
package quararix.macro.upgrade;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.apache.log4j.Logger;

import quararix.repository.UpgradeTask;
import quararix.util.DBType;

public class UpgradeTask_0_0_21 extends UpgradeTask{
	@Override
	public boolean doUpgrade(Connection conn, DBType type) {
		
		PreparedStatement ps = null;
		try {
			
			//清理以前的  跳转脚本类 和 跳转规则 的树结构节点
			String sql = "delete from t_restree where c_restype in (?, ?, ?, ?)";
			ps = conn.prepareStatement(sql);
			ps.setString(1, "MACROS");
			ps.setString(2, "MACRO");
			ps.setString(3, "JUMPRULES");
			ps.setString(4, "JUMPRULE");
			ps.executeUpdate();
			ps.close();
			
			//清理以前系统跳转规则表  
			sql = "delete from t_jumprule";
			// The first statement was closed above, so the finally block only has this one left to
			// close.
			ps = conn.prepareStatement(sql);
			ps.executeUpdate();
		}catch(Exception ex){
			Logger.getLogger(getClass()).error("upgrade failed", ex);
			return false;
		}finally{
			try{ps.close();}catch(Exception e){}
		}
		
		return true;
	}

	@Override
	public String getNewVersion() {
		return "0.0.22";
	}
	

}
