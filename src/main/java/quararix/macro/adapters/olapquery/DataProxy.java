/*
 * Exposes one data cell to scripts by delegating value reads and writes to the wrapped ICell. Its
 * row and column positions are wrapped in PositionProxy objects on demand.
 */
package quararix.macro.adapters.olapquery;

import quararix.macro.scriptable.olapquery.HO_Data;
import quararix.macro.scriptable.olapquery.HO_Position;
import quararix.olap.query.ICell;

public class DataProxy extends RenderableTextProxy implements HO_Data {

	private ICell cell;
	private HO_Position columnsPosition;
	private HO_Position rowsPosition;

	public DataProxy(ICell cell) {
		super(cell);
		this.cell = cell;
	}
	
	
	//代理方法---------------------------------------------------------------------------------------------

	@Override
	public HO_Position getColumnsPosition() {
		// Wrapped on the first call and cached, so scripts get the same PositionProxy each time
		// and later changes to the cell's columns position are not picked up; getRowsPosition
		// works the same way.
		if(columnsPosition == null) {
			columnsPosition = new PositionProxy(cell.getColumnsPosition());
		}
		return columnsPosition;		
	}

	@Override
	public HO_Position getRowsPosition() {
		if(rowsPosition == null){
			rowsPosition = new PositionProxy(cell.getRowsPosition());
		}
		return rowsPosition;
	}

	@Override
	public Double getDouble() {
		return cell.getDouble();
	}

	@Override
	public Long getLong() {
		return cell.getLong();
	}

	@Override
	public Object getValue() {
		return cell.getValue();
	}
	


	@Override
	public String getValueType() {
		return cell.getValueType();
	}
	
	@Override
	public void setValue(Object newValue) {
		// Writes straight through to the underlying cell; nothing is buffered here.
		cell.setValue(newValue);		
	}
	
	
	//扩展属性---------------------------------------------------------------------------------------------
	
	@Override
	public Object getFormattedValue() {
		return cell.getFormattedValue();
	}
	public ICell getCell() {
		return cell;
	}
	public void setFormattedValue(Object formattedValue) {
		cell.setFormattedValue(formattedValue);		
	}



}
