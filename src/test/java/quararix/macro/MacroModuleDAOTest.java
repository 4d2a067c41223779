/*
 * Checks MacroModuleDAO directly against the host's database. Saved modules come back through each
 * finder and through load, and deleteByResourceId removes every module of a resource. In the
 * table, module type is stored as the text ClientSide and the disabled flag as "1".
 */
package quararix.macro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

import quararix.framework.ModuleHost;

public class MacroModuleDAOTest {
    private static ModuleHost host;

    @BeforeClass
    public static void startHost() throws Exception {
        host = ModuleHost.start();
    }

    /**
     * Builds a client-side module with a fixed target T, event onE and script, so only id,
     * resource, name and the disabled flag vary.
     */
    private static MacroModule module(String id, String resourceId, String name, boolean disabled) {
        MacroModule m = new MacroModule();
        m.setId(id);
        m.setResourceId(resourceId);
        m.setName(name);
        m.setModuleType(ModuleType.ClientSide);
        m.setTargetName("T");
        m.setEventName("onE");
        m.setScript("function main(){}");
        m.setDisabled(disabled);
        return m;
    }

    @Test
    public void savedModuleComesBackThroughEachNamedQueryAndCascadeDeletes() throws Exception {
        MacroModuleDAO dao = MacroModuleDAO.getInstance();
        dao.save(module("DAO-M1", "DAO-RES", "b", true));
        dao.save(module("DAO-M2", "DAO-RES", "a", false));

        // DAO-M1 comes first by resource, target and event, while findModulesByResId puts DAO-M2,
        // named "a", first.
        assertEquals("DAO-M1", dao.findModules("DAO-RES", "T", "onE").get(0).getId());
        assertEquals("DAO-M2", dao.findModulesByResId("DAO-RES").get(0).getId());
        assertEquals("DAO-M1", dao.findModulesByResIdAndName("DAO-RES", "b").get(0).getId());
        // Both saved modules use target T; the count of 2 holds only while no other saved module
        // uses that target.
        assertEquals(2, dao.findModulesByTargetName("T").size());
        MacroModule loaded = dao.load("DAO-M1");
        assertTrue(loaded.isDisabled());
        assertEquals(ModuleType.ClientSide, loaded.getModuleType());
        // Reads the raw columns to pin down how type and disabled flag are encoded in the table.
        try (PreparedStatement ps = host.getConnection().prepareStatement(
                "select c_moduletype, c_disabled from t_macromodule where c_id = 'DAO-M1'");
                ResultSet rs = ps.executeQuery()) {
            rs.next();
            assertEquals("ClientSide", rs.getString(1));
            assertEquals("1", rs.getString(2));
        }

        dao.deleteByResourceId("DAO-RES");
        assertTrue(dao.findModulesByResId("DAO-RES").isEmpty());
        // load returns null once the module's row is gone.
        assertNull(dao.load("DAO-M2"));
    }
}
