/*
 * Holds a row's position and cell array exactly as given; getData returns that same array, so
 * changes to its slots are seen by every holder of the row.
 */
package quararix.macro.adapters.olapquery;

import quararix.macro.scriptable.olapquery.HO_Data;
import quararix.macro.scriptable.olapquery.HO_Position;
import quararix.macro.scriptable.olapquery.HO_Row;

public class RowProxy implements HO_Row{

	private HO_Position position;
	private HO_Data[] data;
	
	public RowProxy(HO_Position position, HO_Data[] data)
	{
		this.position = position;
		this.data = data;
	}
	
	@Override
	public HO_Position getPosition() {
		return position;
	}

	@Override
	public HO_Data[] getData() {
		return data;
	}

}
