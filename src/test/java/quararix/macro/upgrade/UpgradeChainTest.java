/*
 * Runs the macro module's database upgrade chain against in-memory H2 databases built from
 * /platform.sql, then checks the resulting rows. One case upgrades an empty schema to 0.0.45 and
 * runs the chain again to show that the second run adds no rows. The other cases seed rows first
 * and check how single upgrade tasks rewrite macro scripts. Each test uses its own named in-memory
 * database, so the tests share no state.
 */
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

    /**
     * Returns the first column of the first row as text, or null when the query yields no row.
     */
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
                // A query that selects nothing only proves the table exists; count(*) still
                // returns one row, 0.
                assertEquals("0", one(conn, "select count(*) from " + table + " where 1 = 0"));
            }
            String server = one(conn, "select c_script from t_macromodule where c_id = 'MACRO_LIBRARIES_SYSTEM_UTILS_JMSERVERUTILS'");
            String client = one(conn, "select c_script from t_macromodule where c_id = 'MACRO_LIBRARIES_SYSTEM_UTILS_JMCLIENTUTILS'");
            // The seeded utility scripts must equal the text that MacroCondensate hands out.
            assertEquals(MacroCondensate.getInstance().getJMServerUtilsScript(), server);
            assertEquals(MacroCondensate.getInstance().getJMClientUtilsScript(), client);
            assertTrue(server.contains("function valueThan"));
            assertNotNull(one(conn, "select c_resid from t_restree where c_resid = 'MACRO_LIBRARIES' and c_pid is null"));
            String system = one(conn, "select c_resid from t_restree where c_pid = 'MACRO_LIBRARIES' and c_resname = 'system'");
            assertNotNull(system);
            assertNotNull(one(conn, "select c_resid from t_restree where c_pid = '" + system + "' and c_resname = 'utils'"));

            // Joins the row counts of both tables as "tree/modules", so one comparison covers both
            // after the rerun.
            String before = one(conn, "select count(*) from t_restree") + "/" + one(conn, "select count(*) from t_macromodule");
            assertEquals("0.0.45", ModuleHost.upgrade(conn, DBType.H2, "quararix.macro"));
            assertEquals(before, one(conn, "select count(*) from t_restree") + "/" + one(conn, "select count(*) from t_macromodule"));
        }
    }

    @Test
    public void anOpenMode5InteractionGetsTheCreateParamInfoHelperAndANullMappingStopsNoTask() throws Exception {
        try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:upgrade-interaction", "sa", "");
                Statement st = conn.createStatement()) {
            ModuleHost.runScript(conn, "/platform.sql");
            // Seeds an interaction with open mode 5 and two parameter mappings. The second mapping
            // has a null mapping id, which the upgrade is expected to get past.
            st.executeUpdate("insert into t_dp_pageinteract(c_id, c_name, c_srcreport, c_tarreport, c_openmode, c_srctype, c_tartype)"
                    + " values('I1', 'Jump', 'R1', 'P1', '5', 'CHART', 'PAGE')");
            st.executeUpdate("insert into t_dp_parammapping(c_pageinteractid, c_parameterid, c_mappingid) values('I1', 'a.P1', 'b.M1')");
            st.executeUpdate("insert into t_dp_parammapping(c_pageinteractid, c_parameterid, c_mappingid) values('I1', 'a.P2', null)");
            assertEquals("0.0.45", ModuleHost.upgrade(conn, DBType.H2, "quararix.macro"));

            // 0.0.40's macro, then 0.0.29's in its place, then 0.0.26's beside it
            String helped = "select count(*) from t_macromodule where c_resourceid = 'I1' and c_script like '%function createParamInfo(%'";
            assertEquals("1", one(conn, helped));
            // Each task reports true when rerun on its own; only the helped count tells them
            // apart.
            assertTrue(new UpgradeTask_0_0_29().doUpgrade(conn, DBType.H2));
            assertEquals("1", one(conn, helped));
            assertTrue(new UpgradeTask_0_0_26().doUpgrade(conn, DBType.H2));
            assertEquals("2", one(conn, helped));
        }
    }

    @Test
    public void aGuideParameterRenameLeavesALongerIdInTheScriptAlone() throws Exception {
        try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:upgrade-guide", "sa", "");
                Statement st = conn.createStatement()) {
            ModuleHost.runScript(conn, "/platform.sql");
            assertEquals("0.0.45", ModuleHost.upgrade(conn, DBType.H2, "quararix.macro"));
            st.executeUpdate("insert into t_ap_cube(c_id) values('C1')");
            st.executeUpdate("insert into t_ap_dim(c_id, c_cubeid) values('D1', 'C1')");
            st.executeUpdate("insert into t_ap_query(c_id, c_cubeid) values('Q1', 'C1')");
            // This hierarchy row links name [Time].[Year] and alias Year to the query's cube,
            // which the 0.0.20 task uses to rename the Year parameter.
            st.executeUpdate("insert into t_ap_hierarchy(c_name, c_alias, c_dimid) values('[Time].[Year]', 'Year', 'D1')");
            st.executeUpdate("insert into t_macromodule(c_id, c_name, c_moduletype, c_script) values('A1', 'action', 'ClientSide',"
                    + " 'get(\"_BOF_Dice_CustomerMember_Year\"); get(\"_BOF_Dice_CustomerMember_YearMonth\");')");
            st.executeUpdate("insert into t_macroguide(c_id, c_actionid, c_content) values('G1', 'A1',"
                    + " '<guide tresourceid=\"Q1\"><action><item paramid=\"_BOF_Dice_CustomerMember_Year\" paramsource=\"\"/></action></guide>')");

            assertTrue(new UpgradeTask_0_0_20().doUpgrade(conn, DBType.H2));
            // The Year suffix is expected to become _Time___Year_, with each bracket and dot of
            // [Time].[Year] turned into an underscore. The longer YearMonth id stays as it was,
            // even though it starts with the same text.
            assertEquals("get(\"_BOF_Dice_CustomerMember__Time___Year_\"); get(\"_BOF_Dice_CustomerMember_YearMonth\");",
                    one(conn, "select c_script from t_macromodule where c_id = 'A1'"));
        }
    }
}
