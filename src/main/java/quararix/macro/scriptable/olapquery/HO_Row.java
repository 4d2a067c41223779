package quararix.macro.scriptable.olapquery;

import quararix.macro.Tips;

/**
 * OLAP 表格对象行对象。
 * 并非所有表格都有行对象，行对象的数量和所属轴有关。
 */
@Tips("${Macro_Row_Object_Of_OLAP_Table}")
public interface HO_Row {

    /**
     * 获取行对象的成员坐标集合
     */
    @Tips("${Macro_Row_Axis_Object_Of_OLAP_Table}")
    HO_Position getPosition();

    /**
     * 获取行对象下的数据区对象。
     */
    @Tips("${Macro_Data_Area_Object_Of_OLAP_Table}")
    HO_Data[] getData();
}
