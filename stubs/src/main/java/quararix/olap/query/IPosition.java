package quararix.olap.query;

/** Stand-in for the OLAP engine's position (a row or a column) on an axis. */
public interface IPosition {
    IMember[] getMembers();
}
