package quararix.olap.query;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the OLAP engine's result: an in-memory grid that the caller fills. The caller adds
 * positions to the column axis and the row axis (getAxes() = {columns, rows}) and then cells with
 * insertData; cells are kept in row-major order, so the sizes are the axes' position counts.
 */
public class GridResult implements IResult {
    private final List<ICell> cells = new ArrayList<ICell>();
    private IAxis[] axes = { new GridAxis(), new GridAxis() };

    public List<ICell> getCells() {
        return cells;
    }

    public int getColumnSize() {
        return axes[0].getPositions().size();
    }

    public int getRowSize() {
        return axes[1].getPositions().size();
    }

    public IAxis[] getAxes() {
        return axes;
    }

    public void setAxes(IAxis[] axes) {
        this.axes = axes;
    }

    /** Each new cell takes the column and row positions of the place it is inserted at. */
    public List<ICell> insertData(int start, int len) {
        List<ICell> inserted = new ArrayList<ICell>();
        int columns = getColumnSize();
        for (int index = start; index < start + len; index++) {
            ICell cell = new GridCell(axes[0].getPositions().get(index % columns),
                    axes[1].getPositions().get(index / columns));
            cells.add(index, cell);
            inserted.add(cell);
        }
        return inserted;
    }
}
