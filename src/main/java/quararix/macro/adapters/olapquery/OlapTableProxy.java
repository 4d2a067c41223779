/*
 * Presents an OLAP query result to scripts as a table whose cells sit in one flat list in
 * row-major order, so cell (column c, row r) is at r times the column count plus c. Cell wrappers
 * and axis wrappers are built on first use and cached in data and axes; axis 0 holds column
 * positions and axis 1 holds row positions. The insert methods first add a position on the
 * matching axis wrapper, then insert cells into the result and into the cached list at the same
 * offsets, and finally read the new row or column back. clearCells drops the cell cache, while
 * addCell and removeCell keep it in step with the result.
 */
package quararix.macro.adapters.olapquery;

import java.util.ArrayList;
import java.util.List;

import quararix.macro.scriptable.olapquery.HO_Axis;
import quararix.macro.scriptable.olapquery.HO_Column;
import quararix.macro.scriptable.olapquery.HO_Data;
import quararix.macro.scriptable.olapquery.HO_Member;
import quararix.macro.scriptable.olapquery.HO_OlapTable;
import quararix.macro.scriptable.olapquery.HO_Position;
import quararix.macro.scriptable.olapquery.HO_Row;
import quararix.olap.query.IAxis;
import quararix.olap.query.ICell;
import quararix.olap.query.IResult;
import quararix.olap.script.ScriptHelper;

public class OlapTableProxy implements HO_OlapTable
{
	private IResult result;
	/**
	 * Wrappers for the result's cells in the same order; null until first needed, and insertData
	 * writes into it, so every insert path builds it first.
	 */
	private List<HO_Data> data;
	/**
	 * Cached axis wrappers; insertRow and insertColumn read this field directly, so getAxes must
	 * have run before them, as the public insert and append methods ensure.
	 */
	private AxisProxy[] axes;

	public OlapTableProxy(IResult result)
	{
		this.result = result;
	}

	@Override
	@Deprecated
	public HO_Data[] getCells()
	{
		return getData();
	}

	@Override
	public HO_Data[] getData() {
		if (this.data == null) {
			makeDataProxy();
		}
		// A fresh array is returned each call, so changing its slots does not alter the cached
		// list.
		return data.toArray(new HO_Data[0]);
	}

	private void makeDataProxy() {
		data = new ArrayList<HO_Data>();
		for (ICell cell : result.getCells()) {
			data.add(new DataProxy(cell));
		}
	}

	@Override
	public int getColumnSize()
	{
		return result.getColumnSize();
	}

	@Override
	public int getRowSize()
	{
		return result.getRowSize();
	}

	@Override
	public boolean isSpecifiedCellPostionContainMemberPath(int columnIndex, int rowIndex, String[] memberPaths)
	{
		return ScriptHelper.isSpecifiedCellPostionContainMemberPath(result, columnIndex, rowIndex, memberPaths);
	}

	@Override
	public HO_Axis[] getAxes()
	{
		if (axes == null)
		{
			axes = new AxisProxy[result.getAxes().length];
			int len = result.getAxes().length;
			for (int i = 0; i < len; ++i)
			{
				IAxis axis = result.getAxes()[i];
				axes[i] = new AxisProxy(axis);
			}
		}
		return axes;
	}

	/**
	 * Replaces the axis cache with new wrappers for the given axes without reading the result;
	 * removeAxeByPosition uses it to refresh the cache after changing an axis.
	 */
	public HO_Axis[] getAxes(IAxis[] newAxis)
	{
		axes = new AxisProxy[newAxis.length];
		int len = newAxis.length;
		for (int i = 0; i < len; ++i)
		{
			IAxis axis = newAxis[i];
			axes[i] = new AxisProxy(axis);
		}
		return axes;
	}

	@Override
	public HO_Row getRow(int index)
	{
		HO_Position position = null;
		HO_Axis[] axes = getAxes();
		// Without a row axis the row has no position, but its cells are still cut from the flat
		// list.
		if (axes.length > 1) {
			HO_Axis rowsAxis = axes[1];
			HO_Position[] positions = rowsAxis.getPositions();
			if (index < 0 || index >= positions.length) {
				return null;
			}
			position = positions[index];
		} else {
			position = null;
		}

		int columnsSize = getColumnSize();
		HO_Data[] rowData = new HO_Data[columnsSize];
		// Row-major offset: with 3 columns, row 2 starts at cell 6 and takes cells 6, 7 and 8.
		int indexBase = index * columnsSize;

		HO_Data[] data = getData();
		if (indexBase >= data.length)
			return null;
		for (int i = 0; i < columnsSize; i++) {
			rowData[i] = data[indexBase + i];
		}
		return new RowProxy(position, rowData);
	}

	@Override
	public HO_Column getColumn(int index) {
		HO_Position position = null;
		HO_Axis[] axes = getAxes();
		if (axes.length > 0) {
			HO_Axis columnsAxis = axes[0];
			HO_Position[] positions = columnsAxis.getPositions();
			if (index < 0 || index >= positions.length) {
				return null;
			}
			position = positions[index];
		} else {
			if (index > 0) {
				return null;
			}
		}
		int rowsSize = getRowSize();
		HO_Data[] columnData = new HO_Data[rowsSize];

		int indexStep = getColumnSize();

		HO_Data[] data = getData();
		for (int i = 0; i < rowsSize; i++) {
			// Cells of one column are a column count apart: with 3 columns, column 1 reads cells
			// 1, 4, 7 and so on.
			columnData[i] = data[i * indexStep + index];
		}
		return new ColumnProxy(position, columnData);
	}

	@Override
	public HO_Row insertRowAfter(HO_Position position) {
		// If the position is not found, findIndex returns -1 and the row goes in at index 0.
		HO_Axis rowsAxis = getAxes()[1];
		int index = findIndex(rowsAxis.getPositions(), position);
		index++;
		return insertRow(index);
	}

	@Override
	public HO_Row appendRow() {
		if(axes == null)
			getAxes();

		int index = -1;
		if (axes.length > 1) {
			AxisProxy rowsAxis = axes[1];
			// The new row goes after the last row position; without a row axis the row count comes
			// from the cells, e.g. 12 cells over 4 columns gives index 3.
			index = rowsAxis.getPositions().length;
		} else {
			index = getData().length / getColumnSize();
		}
		return insertRow(index);
	}

	@Override
	public HO_Row insertRowBefore(HO_Position position) {
		// A position that is not found gives -1, which is passed on to insertRow unchanged.
		HO_Axis rowsAxis = getAxes()[1];
		int index = findIndex(rowsAxis.getPositions(), position);
		return insertRow(index);
	}

	private HO_Row insertRow(int index) {
		HO_Position newPosition = null;
		if (axes.length > 1) {
			AxisProxy rowsAxis = axes[1];
			// A null position from the axis ends the insert before any cell is added to the
			// result.
			newPosition = rowsAxis.insertPosition(index);
			if (newPosition == null)
				return null;
		}
		if (data == null) {
			makeDataProxy();
		}
		insertRowData(index);
		return getRow(index);
	}

	private void insertRowData(int rowIndex) {
		int start = rowIndex * getColumnSize();
		int len = getColumnSize();
		insertData(start, len);
	}

	private List<HO_Data> insertData(int start, int len) {
		// The result creates the new cells; the first len of them are wrapped and spliced into the
		// cached list at the same start, so list indices keep matching the result's cell indices.
		List<ICell> cells = result.insertData(start, len);
		List<HO_Data> newData = new ArrayList<HO_Data>();
		for (int i = 0; i < len; i++) {
			HO_Data data = new DataProxy(cells.get(i));
			newData.add(data);
		}
		data.addAll(start, newData);
		return newData;
	}

	private void insertColumnData(int colIndex) {
		// The column count is read once, before any cell is inserted, and each row gets one cell
		// at row times that count plus colIndex.
		int rowsSize = getRowSize();
		int indexStep = getColumnSize();
		for (int i = 0; i < rowsSize; i++) {
			int cellIndex = i * indexStep + colIndex;
			insertData(cellIndex, 1);
		}
	}

	private int findIndex(HO_Position[] positions, HO_Position position) {
		int index = -1;
		for (int i = 0; i < positions.length; i++) {
			// stop searching at the first position whose member count differs
			if(position.getMembers().length != positions[i].getMembers().length)
				break;
			HO_Member[] membersA = position.getMembers();
			HO_Member[] membersB = positions[i].getMembers();
			boolean match = true;
			// Members are compared pairwise by unique name, ending at the first mismatch; the
			// first fully matching position is returned.
			for (int j = 0, len = membersA.length; match && j < len; j++) {
				String uniqueNameA = membersA[j].getUniqueName();
				String uniqueNameB = membersB[j].getUniqueName();
				match &= uniqueNameA.equals(uniqueNameB);
			}
			if (match) {
				index = i;
				break;
			}
		}
		return index;
	}

	@Override
	public HO_Column insertColumnBefore(HO_Position position) {
		HO_Axis colsAxis = getAxes()[0];
		int index = findIndex(colsAxis.getPositions(), position);
		return insertColumn(index);
	}

	@Override
	public HO_Column insertColumnAfter(HO_Position position) {
		HO_Axis colsAxis = getAxes()[0];
		int index = findIndex(colsAxis.getPositions(), position);
		index++;
		return insertColumn(index);
	}

	private HO_Column insertColumn(int index) {
		HO_Position newPosition = null;
		if (axes.length > 0) {
			AxisProxy colsAxis = axes[0];
			newPosition = colsAxis.insertPosition(index);
			if (newPosition == null)
				return null;

		}
		if (data == null) {
			makeDataProxy();
		}
		insertColumnData(index);
		return getColumn(index);
	}

	@Override
	public HO_Column appendColumn() {
		if(axes == null)
			getAxes();

		int index = -1;
		if(axes.length > 0) {
			AxisProxy colsAxis = axes[0];
			index = colsAxis.getPositions().length;
		} else {
			index = 1;
		}
		return insertColumn(index);
	}

	public void clearCells()
	{
		// Empties the result's own cell list and drops the cache, so the next getData rebuilds it
		// from the now empty list.
		this.result.getCells().clear();
		data = null;
	}

	public void addCell(ICell cell)
	{
		this.result.getCells().add(cell);
		// The cache is updated only if it has been built; otherwise the next getData picks the new
		// cell up from the result.
		if(data!=null) data.add(new DataProxy(cell));
	}

	public void removeCell(int index)
	{
		this.result.getCells().remove(index);
		if(data!=null)
		{
			data.remove(index);
		}
	}

	public void removeAxeByPosition(int axeIndex,int position)
	{
		// Removes the position from the result's axis, rebuilds the axis wrapper cache from the
		// changed axes and hands the array back to the result; cells are left as they are.
		IAxis[] allAxis=result.getAxes();
		allAxis[axeIndex].getPositions().remove(position);
		getAxes(allAxis);
		result.setAxes(allAxis);
	}

}
