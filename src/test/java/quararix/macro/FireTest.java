/*
 * Exercises MacroService.fire for a custom resource and for an OLAP query. Modules stored for a
 * resource, target and event run in creation order, and disabled or listener-vetoed modules are
 * skipped. A failing script is either passed over or thrown, depending on the last flag. OLAP
 * table scripts can read the grid and reshape it. The helpers module, log and query are shared
 * with other tests in the package.
 */
package quararix.macro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

import quararix.framework.ModuleHost;
import quararix.macro.testee.MyResource;
import quararix.olap.query.GridMember;
import quararix.olap.query.GridPosition;
import quararix.olap.query.GridResult;
import quararix.olap.query.OlapQueryBO;

public class FireTest {
    static MacroService service = MacroService.getInstance();

    @BeforeClass
    public static void startHost() throws Exception {
        ModuleHost.start();
    }

    /**
     * Creates an enabled server-side module with no meta info and returns its new id.
     */
    static String module(String resourceId, String name, String target, String event, String script) {
        return service.createMacroModule(resourceId, name, ModuleType.ServerSide, target, event, null, script, false);
    }

    /**
     * Builds a script whose main(x) logs the given JavaScript expression.
     */
    static String log(String text) {
        return "function main(x) { logger.info(" + text + "); }";
    }

    /** A query of that data source whose result has columns c0, c1 and one row r0. */
    static OlapQueryBO query(String id, String dataSourceId) {
        // Axis 0 holds columns and axis 1 holds rows, so two column positions and one row position
        // make a 1x2 grid.
        GridResult grid = new GridResult();
        grid.getAxes()[0].getPositions().add(new GridPosition(new GridMember("[C].[c0]", "c0")));
        grid.getAxes()[0].getPositions().add(new GridPosition(new GridMember("[C].[c1]", "c1")));
        grid.getAxes()[1].getPositions().add(new GridPosition(new GridMember("[R].[r0]", "r0")));
        grid.insertData(0, 2);
        // Later assertions rely on cell index 1 being row r0, column c1, holding 5.
        grid.getCells().get(1).setValue(5);
        OlapQueryBO query = new OlapQueryBO(id, id + "-client",
                new OlapQueryBO.Cube(id + "-cube", new OlapQueryBO.DataSource(dataSourceId)));
        query.setResult(grid);
        return query;
    }

    @Test
    public void fireRunsTheModulesOfMyResourceAndOfAnOlapQuery() {
        module("MyResourceId", "J4-a", "MyResource", "onJob4", log("'a' + x"));
        module("MyResourceId", "J4-bad", "MyResource", "onJob4", "function main(x) { noSuchFunction(); }");
        module("MyResourceId", "J4-b", "MyResource", "onJob4", log("'b' + x"));
        service.createMacroModule("MyResourceId", "J4-off", ModuleType.ServerSide, "MyResource", "onJob4", null,
                log("'off'"), true);
        module("MyResourceId", "J4-vetoed", "MyResource", "onJob4", log("'vetoed'"));
        // The listener returns false only for J4-vetoed, which the test expects to keep that
        // module from running.
        service.addMacroListener((module, pageId) -> !module.getName().equals("J4-vetoed"));
        MyResource resource = new MyResource();
        // With the flag false, the error in J4-bad does not stop J4-b. The resource keeps only the
        // last logged message, so "b1" remains: J4-off is disabled and J4-vetoed is refused.
        service.fire(resource, "MyResource", "onJob4", new Object[] { "1" }, false);
        assertEquals("info: b1", resource.getMessage());
        try {
            // With the flag true, the J4-bad failure is thrown as a MacroException named after
            // that module. J4-a has already logged "a2" and J4-b never runs.
            service.fire(resource, "MyResource", "onJob4", new Object[] { "2" }, true);
            fail();
        } catch (MacroException e) {
            assertEquals("J4-bad", e.getScriptName());
        }
        assertEquals("info: a2", resource.getMessage());
        // No exception is expected here even though J4-bad is stored for this event, so with given
        // name/script pairs only those pairs are expected to run.
        service.fire(resource, "MyResource", "onJob4", new Object[] { "3" },
                Collections.singletonList(new String[] { "given", log("'given' + x") }), true);
        assertEquals("info: given3", resource.getMessage());

        OlapQueryBO query = query("J4-Q", "J4-DS");
        GridResult grid = (GridResult) query.getResult();
        // Both table and the olapTable object refer to the same 1x2 grid. The script reads cell 1
        // (value 5) through both its row and its column, sets it to 7, appends a row and inserts a
        // column after column 0.
        module("J4-Q", "J4-table", "olapTable", "onRenderTable", "function main(table) {"
                + " var cell = table.getRow(0).getData()[1], column = table.getColumn(1).getData()[0];"
                + " logger.info(olapTable.getRowSize() + 'x' + table.getColumnSize() + ' ' + cell.getValue() + ' '"
                + "   + cell.getColumnsPosition().getMembers()[0].getUniqueName() + ' '"
                + "   + column.getRowsPosition().getMembers()[0].getUniqueName());"
                + " cell.setValue(7); table.appendRow();"
                + " table.insertColumnAfter(table.getColumn(0).getPosition()); }");
        module("J4-Q", "J4-cell", "olapTable", "onRenderCell",
                "function main(cell) { cell.getData().setValue(cell.getCellType() + ''); }");
        service.fire(query, "olapTable", "onRenderTable", new Object[] { grid }, true);
        // Trace: 1 row x 2 columns, value 5, column member [C].[c1], row member [R].[r0]; each
        // console line ends in <br>.
        assertEquals("info: 1x2 5 [C].[c1] [R].[r0]<br>", service.flushMacroConsole(false));
        assertEquals(2, grid.getRowSize());
        assertEquals(3, grid.getColumnSize());
        // After the reshape the grid is 2 x 3 = 6 cells, in row-major order. The old cell moves
        // from index 1 to 2 (row 0, column 2), cell 5 is row 1, column 2, and cell 4 sits in the
        // inserted column 1.
        assertEquals(6, grid.getCells().size());
        assertEquals(7.0, grid.getCells().get(2).getDouble(), 0);
        assertEquals(grid.getAxes()[1].getPositions().get(1), grid.getCells().get(5).getRowsPosition());
        assertEquals(grid.getAxes()[0].getPositions().get(1), grid.getCells().get(4).getColumnsPosition());
        // The onRenderCell script writes the cell's type as text, expected to be "Data" for this
        // cell.
        service.fire(query, "olapTable", "onRenderCell", new Object[] { grid.getCells().get(0) }, true);
        assertEquals("Data", grid.getCells().get(0).getValue());
    }

    @Test
    public void scriptsReachNoJavaPackageRoot() {
        // typeof gives "undefined" for Packages, java and net, so scripts get none of the Java
        // package roots.
        module("MyResourceId", "J4-java", "MyResource", "onJava", log("typeof Packages + typeof java + typeof net"));
        MyResource resource = new MyResource();
        service.fire(resource, "MyResource", "onJava", new Object[] { "" }, true);
        assertEquals("info: undefinedundefinedundefined", resource.getMessage());
    }

    @Test
    public void olapTableAxesKeepTheirPositionsInStep() {
        OlapQueryBO query = query("J4-AX", "J4-AX-DS");
        // Trace: inserting a row makes 2 rows, inserting a column position makes 3 columns, and
        // adding a row position makes 3 rows, so "3 3" is logged. Clearing the rows then logs 0.
        module("J4-AX", "J4-axes", "olapTable", "onRenderTable", "function main(table) {"
                + " table.insertRowAfter(table.getData()[0].getRowsPosition());"
                + " var columns = table.getAxes()[0], rows = table.getAxes()[1];"
                + " columns.insertPosition(0); rows.addPosition(rows.getPositions()[0].getPosition());"
                + " logger.info(columns.getPositions().length + ' ' + rows.getPositions().length);"
                + " rows.clearPositions(); logger.info(rows.getPositions().length + ''); }");
        service.fire(query, "olapTable", "onRenderTable", new Object[] { query.getResult() }, true);
        assertEquals("info: 3 3<br>info: 0<br>", service.flushMacroConsole(false));
    }
}
