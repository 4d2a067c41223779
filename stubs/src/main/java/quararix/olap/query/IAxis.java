package quararix.olap.query;

import java.util.List;

/** Stand-in for the OLAP engine's axis of a result: its positions in order. */
public interface IAxis {
    List<IPosition> getPositions();

    /** Inserts a new position with empty members at that index and returns it. */
    IPosition insertPosition(int index);
}
