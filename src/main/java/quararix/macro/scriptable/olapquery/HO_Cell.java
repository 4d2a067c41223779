/*
 * Gives scripts on either side a table cell whose type tells which accessor applies: getData for
 * Data cells, getMember for Member cells.
 */
package quararix.macro.scriptable.olapquery;

import quararix.macro.BothSide;
import quararix.macro.Tips;

/**
 * 表格中的每一个对象。可用使用此对象访问单元格的数据对象、成员对象，单元格类型等属性。
 */
@Tips("${Macro_Cell_Object_Of_OLAP_Grid}")
@BothSide
public interface HO_Cell {
    /**
     * 单元格的类型：0，Unknown；1，Member；2，Data
     */
    @Tips("${Macro_Cell_Type}")
    @BothSide
    Type getCellType();

    /*单元格类型：0，Unknown；1，Member；2，Data*/
    enum Type {
        /**
         * Declaration order matters, because the ordinals 0, 1 and 2 give Unknown, Member and
         * Data.
         */
        Unknown, Member, Data
    }

    /**
     * 获取数据单元格的数据对象。
     */
    @Tips("${Macro_Cell_Data_Information}")
    @BothSide
    HO_Data getData();

    /**
     * 获取成员单元格的成员对象。
     */
    @Tips("${Macro_Cell_Member_Object}")
    @BothSide
    HO_Member getMember();

}
