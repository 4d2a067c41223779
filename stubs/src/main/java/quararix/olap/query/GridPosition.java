package quararix.olap.query;

/** Stand-in for the OLAP engine's position on an axis: part of the in-memory grid (GridResult). */
public class GridPosition implements IPosition {
    private final IMember[] members;

    public GridPosition(IMember... members) {
        this.members = members;
    }

    public IMember[] getMembers() {
        return members;
    }
}
