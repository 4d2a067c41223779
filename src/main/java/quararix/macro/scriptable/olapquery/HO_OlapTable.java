/*
 * Gives macros the grid of an OLAP report: a flat data array, the member axes, row and column
 * counts, and row or column objects by index. Scripts can also insert entity rows or columns
 * beside an HO_Position, or append them at the end, and each call returns the new HO_Row or
 * HO_Column. Of the events listed for it, only onRenderTable takes this table as a parameter,
 * while onClick and onInitPopupMenu take the cell.
 */
package quararix.macro.scriptable.olapquery;

import quararix.macro.Events;
import quararix.macro.HostObject;
import quararix.macro.Tips;

/**
 * olap报表表格对象。此对象完全等同于三明治报表的表格对象中的OlapTable。
 */
@Tips("${Macro_Table_object_of_OLAP_report}")
@Events({HE_onRenderTable.class, HE_onClick.class, HE_onInitPopupMenu.class})
public interface HO_OlapTable extends HostObject {

    /**
     * 获取olap报表的数据区，返回值为数组，数组长度为行数 * 列数。
     * 二维坐标转换为一维坐标，一维坐标 = 行索引 * 列数 + 列索引 。
     */
    @Tips("${Macro_Gets_all_cell_object_in_data_area}")
    HO_Data[] getData();

    // Marked deprecated; getData has the same HO_Data[] return type and is the documented
    // data-area accessor.
    @Deprecated
    @Tips("${Macro_Do_not_recommend_using_this_property}")
    HO_Data[] getCells();

    /**
     * 获取OlapTable中成员轴集合。
     * 通常第一个对象为列轴，后面的轴对象全部为行轴。
     */
    @Tips("${Macro_OLAP_Table_Axis_Information}")
    HO_Axis[] getAxes();

    // Row count used with getColumnSize for flat indexing; in a 3 by 4 table, row 2, column 1 sits
    // at 2 * 4 + 1 = 9 in getData.
    @Tips("${Macro_OLAP_Table_Row_Count}")
    int getRowSize();

    // Column count; the getData length is getRowSize() * getColumnSize(), for example 12 cells for
    // 3 rows of 4.
    @Tips("${Macro_OLAP_Table_Column_Count}")
    int getColumnSize();

    /**
     * 判断指定行列索引处的单元格，他的成员路径是否包含指定的成员路径。
     */
    @Tips("${Macro_Whether_to_include_cell_in_the_members_path}")
    boolean isSpecifiedCellPostionContainMemberPath(int row, int col, String[] path);

    /**
     * 获取指定索引的行对象（首行索引为0），删除行后索引不变
     */
    @Tips("${Macro_get_OlapTables_row_by_index}")
    HO_Row getRow(int index);

    /**
     * 获取指定索引的列对象（首列索引为0），删除列后索引不变
     */
    @Tips("${Macro_get_OlapTables_column_by_index}")
    HO_Column getColumn(int index);

    /**
     * 在与position相应的轴上插入实体行，返回这个新插入的行。
     */
    @Tips("${Macro_Insert_a_row_before_the_specified_position}")
    HO_Row insertRowBefore(HO_Position position);

    /**
     * 在与position相应的轴上插入实体行，返回这个新插入的行。
     */
    @Tips("${Macro_Inserts_a_row_after_a_specified_position}")
    HO_Row insertRowAfter(HO_Position position);

    /**
     * 表格的末尾，添加一个全新的实体行，返回插入的行。
     * 应为不知道这个新加行要插入那个轴，所以这个函数未指定他所属的轴。
     */
    @Tips("${Macro_Add_a_row_at_the_end_of_OLAP_table}")
    HO_Row appendRow();

    /**
     * 在与position相应的轴上插入实体列，返回这个新插入的列。
     */
    @Tips("${Macro_Insert_a_column_before_the_specified_position}")
    HO_Column insertColumnBefore(HO_Position position);

    /**
     * 在与position相应的轴上插入实体列，返回这个新插入的列。
     */
        @Tips("${Macro_Insert_a_new_column_after_the_specified_position}")
        HO_Column insertColumnAfter(HO_Position position);

    /**
     * 表格的末尾，添加一个全新的实体列，返回插入的列。
     * 应为不知道这个新加列要插入那个轴，所以这个函数未指定他所属的轴。
     */
    @Tips("${Macro_Add_a_column_at_the_end_of_OLAP_table}")
    HO_Column appendColumn();
}
