/*
 * Runs the t_restree retyping again: every row typed PAGE_INTERACTS becomes RESOURCE_PACKS in one
 * statement. doUpgrade turns a failure into false.
 */
package quararix.macro.upgrade;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

import quararix.repository.UpgradeTask;
import quararix.util.DBType;

/**
 * 升级任务-修改预留资源修复
 *
 */
public class UpgradeTask_0_0_27 extends UpgradeTask {
    private static final Logger log = Logger.getLogger(UpgradeTask_0_0_27.class);

    /**
     * Returns false when updateTreeInfo fails.
     */
    public boolean doUpgrade(Connection conn, DBType type) {
        try {
            updateTreeInfo(conn, type);
            return true;
        } catch (SQLException e) {
            log.error("Error", e);
            return false;
        }
    }

    // 更新t_restree
    private void updateTreeInfo(Connection conn, DBType type) throws SQLException {
        // ps starts as null so the finally block can close whatever statement was prepared, and
        // errors while closing are ignored. A failed update is logged with the target version and
        // rethrown as SQLException.
        PreparedStatement ps = null;
        try {
            // 修改资源包类型
            String sql = "update t_restree set c_restype = 'RESOURCE_PACKS' where c_restype = 'PAGE_INTERACTS'";
            ps = conn.prepareStatement(sql);
            ps.executeUpdate();
        } catch (Exception ex) {
            log.error(
                    "Upgrade module '" + this.getClass().getPackage().getName() + "' to " + getNewVersion() + " fail.",
                    ex);
            throw new SQLException(ex);
        } finally {
            try {
                ps.close();
            } catch (Exception e) {
            }
        }
    }

    public String getNewVersion() {
        return "0.0.28";
    }
}
