package quararix.olap.query;

import java.util.List;

/** Stand-in for the OLAP engine's result grid: cells in row-major order over two axes. */
public interface IResult {
    List<ICell> getCells();

    int getColumnSize();

    int getRowSize();

    /** The column axis first, then the row axis. */
    IAxis[] getAxes();

    void setAxes(IAxis[] axes);

    /** Inserts len new cells at index start of the cell list and returns them. */
    List<ICell> insertData(int start, int len);
}
