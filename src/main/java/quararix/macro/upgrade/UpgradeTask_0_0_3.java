/*
 * Adds the c_moduletype column to t_macromodule and marks every existing module row ServerSide,
 * using one connection for both statements. Any SQLException is logged and makes doUpgrade return
 * false.
 */
package quararix.macro.upgrade;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

import quararix.repository.UpgradeHelper;
import quararix.repository.UpgradeTask;
import quararix.util.DBType;
import quararix.util.ValueType;

/**
 * 升级任务，修改t_macromodule，增加客户端和服务端标志
 *
 */
public class UpgradeTask_0_0_3 extends UpgradeTask {
    private static final Logger log = Logger.getLogger(UpgradeTask_0_0_3.class);

    public boolean doUpgrade(Connection conn, DBType type) {
        try {
            // The column is added before the update fills it. try-with-resources closes the
            // Statement; the PreparedStatement is closed explicitly.
            try (Statement stat = conn.createStatement()) {
                // Adds the not-null string column c_moduletype, with the DDL text built per
                // database type.
                String sql = UpgradeHelper.getAddColumnSQL(type, "t_macromodule", "c_moduletype", ValueType.STRING,
                        false);
                log.debug(sql);
                stat.executeUpdate(sql);

                // With no WHERE clause, every row present at this point gets ServerSide.
                PreparedStatement prep = conn.prepareStatement("update t_macromodule set c_moduletype=?");
                prep.setString(1, "ServerSide");
                prep.executeUpdate();
                prep.close();
            }

            return true;
        } catch (SQLException e) {
            log.error("Upgrade fail", e);
        }

        return false;
    }

    @Override
    public String getNewVersion() {

        return "0.0.4";
    }

}
