package quararix.macro.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

import quararix.framework.ModuleHost;
import quararix.macro.MacroCondensate;
import quararix.util.DBType;

public class UpgradeChainTest {

    private static String one(Connection conn, String sql) throws Exception {
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    public void upgradesAnEmptyDatabaseTo0045AndARerunDoesNothing() throws Exception {
        try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:upgrade-chain", "sa", "")) {
            ModuleHost.runScript(conn, "/platform.sql");
            assertEquals("0.0.45", ModuleHost.upgrade(conn, DBType.H2, "quararix.macro"));

            for (String table : new String[] { "t_macromodule", "t_resourcepack", "t_macroguide" }) {
                assertEquals("0", one(conn, "select count(*) from " + table + " where 1 = 0"));
            }
            String server = one(conn, "select c_script from t_macromodule where c_id = 'MACRO_LIBRARIES_SYSTEM_UTILS_JMSERVERUTILS'");
            String client = one(conn, "select c_script from t_macromodule where c_id = 'MACRO_LIBRARIES_SYSTEM_UTILS_JMCLIENTUTILS'");
            assertEquals(MacroCondensate.getInstance().getJMServerUtilsScript(), server);
            assertEquals(MacroCondensate.getInstance().getJMClientUtilsScript(), client);
            assertTrue(server.contains("function valueThan"));
            assertNotNull(one(conn, "select c_resid from t_restree where c_resid = 'MACRO_LIBRARIES' and c_pid is null"));
            String system = one(conn, "select c_resid from t_restree where c_pid = 'MACRO_LIBRARIES' and c_resname = 'system'");
            assertNotNull(system);
            assertNotNull(one(conn, "select c_resid from t_restree where c_pid = '" + system + "' and c_resname = 'utils'"));

            String before = one(conn, "select count(*) from t_restree") + "/" + one(conn, "select count(*) from t_macromodule");
            assertEquals("0.0.45", ModuleHost.upgrade(conn, DBType.H2, "quararix.macro"));
            assertEquals(before, one(conn, "select count(*) from t_restree") + "/" + one(conn, "select count(*) from t_macromodule"));
        }
    }
}
