/*
 * Represents a column by reusing RowProxy unchanged, passing the position and the data array
 * straight to its constructor.
 */
package quararix.macro.adapters.olapquery;

import quararix.macro.scriptable.olapquery.HO_Column;
import quararix.macro.scriptable.olapquery.HO_Data;
import quararix.macro.scriptable.olapquery.HO_Position;

/**
 * 代表表格中的一列
 */
public class ColumnProxy extends RowProxy implements HO_Column {
        public  ColumnProxy(HO_Position position,HO_Data[] datas)
            {
                super(position,datas);
           }
}
