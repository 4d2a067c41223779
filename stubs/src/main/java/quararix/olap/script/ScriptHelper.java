package quararix.olap.script;

import java.util.HashSet;
import java.util.Set;

import quararix.olap.query.ICell;
import quararix.olap.query.IMember;
import quararix.olap.query.IPosition;
import quararix.olap.query.IResult;

/** Stand-in for the OLAP engine's script helpers. */
public class ScriptHelper {

    /**
     * True when each given member path is the unique name of a member of the cell's row or column
     * position; the cell at (column, row) is the row-major cell of the result.
     */
    public static boolean isSpecifiedCellPostionContainMemberPath(IResult result, int columnIndex, int rowIndex,
            String[] memberPaths) {
        ICell cell = result.getCells().get(rowIndex * result.getColumnSize() + columnIndex);
        Set<String> names = new HashSet<String>();
        addMemberNames(names, cell.getColumnsPosition());
        addMemberNames(names, cell.getRowsPosition());
        for (String path : memberPaths) {
            if (!names.contains(path)) {
                return false;
            }
        }
        return true;
    }

    private static void addMemberNames(Set<String> names, IPosition position) {
        if (position != null) {
            for (IMember member : position.getMembers()) {
                names.add(member.getUniqueName());
            }
        }
    }
}
