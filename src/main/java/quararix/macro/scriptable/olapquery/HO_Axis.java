package quararix.macro.scriptable.olapquery;

import quararix.macro.Tips;

/**
 * OLAP表格对象上的轴对象。包含行坐标、列坐标等属性。
 */
@Tips("${Macro_Axis_Object_Of_OLAP_Grid}")
public interface HO_Axis {

    /**
     * 轴成员集合，返回的对象数组中，第一个对象为根节点。
     */
    @Tips("${Macro_Collection_array_of_axis_member_of_olap_grid}")
    HO_Position[] getPositions();
}
