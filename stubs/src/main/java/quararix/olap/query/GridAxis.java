package quararix.olap.query;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the OLAP engine's axis of a result: part of the in-memory grid (GridResult). */
public class GridAxis implements IAxis {
    private final List<IPosition> positions = new ArrayList<IPosition>();

    public List<IPosition> getPositions() {
        return positions;
    }

    public IPosition insertPosition(int index) {
        IPosition position = new GridPosition();
        positions.add(index, position);
        return position;
    }
}
