/*
 * Sets c_order to 10000 on the t_restree row typed RESOURCE_PACKS, parented to RESOURCE_PACKS,
 * whose c_resname equals the getProperty value for Interactionrules. A failure is logged with the
 * target version and reported as false.
 */
package quararix.macro.upgrade;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

import quararix.repository.UpgradeTask;
import quararix.util.DBType;

/**
 * 升级任务-修改预留资源排序
 *
 */
public class UpgradeTask_0_0_28 extends UpgradeTask {
    private static final Logger log = Logger.getLogger(UpgradeTask_0_0_28.class);

    /**
     * Returns true once the update runs, even if no row matched. A SQLException from
     * updateTreeInfo is logged and gives false.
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
        PreparedStatement ps = null;
        try {
            // 排序
            String sql = "update t_restree set c_order = 10000  where c_restype = 'RESOURCE_PACKS' and c_resname = ? and c_pid = 'RESOURCE_PACKS'";
            ps = conn.prepareStatement(sql);

            // The name must match exactly. When no row matches, the table is left unchanged and no
            // error is raised.
            ps.setString(1, getProperty("Interactionrules"));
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
        return "0.0.29";
    }
}
