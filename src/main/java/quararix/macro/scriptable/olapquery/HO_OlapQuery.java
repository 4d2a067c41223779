/*
 * Represents an OLAP report resource to macros. getOlapTable reaches the table object for data and
 * style work, and the other methods act on the client-side report shell. Those client methods
 * refresh data, open the report and subtotal setting dialogs, and read or write parameter-box
 * values by parameter id. They also return the active grid filters, get or set header and footer
 * text with an isHtml flag, and look up member captions. Of the listed events, onRender and
 * afterRefreshTable take this object as their parameter, while onWarning takes the HO_OlapTable
 * instead.
 */
package quararix.macro.scriptable.olapquery;

import quararix.macro.BothSide;
import quararix.macro.ClientSide;
import quararix.macro.Events;
import quararix.macro.ResourceType;
import quararix.macro.Tips;
import quararix.macro.scriptable.HO_Resource;

/**
 * 表格对象
 */
@BothSide
@Events({HE_onWarning.class, HE_onRender.class, HE_afterRefreshTable.class})
@Tips("${Macro_OLAP_Report_Resource_Object}")
public interface HO_OlapQuery extends HO_Resource {
    // Fixed resource type for OLAP query resources; as an interface field it is implicitly public,
    // static and final, so every implementation shares this one value.
    ResourceType RESOURCE_TYPE = ResourceType.olapQuery;

    /**
     * 获取olap报表的表格对象。通过此对象，可访问到表格中的所有数据和基本样式控制。
     */
    @Tips("${Macro_Get_the_OLAP_reports_table_object}")
    HO_OlapTable getOlapTable();

    /**
     * 刷新数据
     */
    @ClientSide
    @Tips("${Macro_Refresh_The_Data}")
    void refreshData();

    /**
     * 显示报表配置窗口，相当于在表格工具栏点击 “报表设置”
     */
    @ClientSide
    @Tips("${Macro_Opens_the_report_settings_interface}")
    void setReport();

    /**
     * 显示小计设置窗口，相当于在表格工具栏点击 “小计设置”
     */
    @ClientSide
    @Tips("${Macro_Open_Subtotal_Settings_Interface}")
    void setSubtotal();

    /**
     * 根据ParamID设置参数框的值
     * @param paramId ParamID，参考报表的layout.xml
     * @param value 参数值，当参数类型为布尔框时，0 表示未选中，1表示选中;
     *              当参数类型为日期框时，整数或者浮点数表示天数，从1900-01-01开始计算，0表示1900-01-01，+1 表示第二天，-1 表示1899-12-31;
     *                                  日期类型值，格式为 ***Date:yyyy-MM-dd，例如 1899-12-31 表示为 ***Date:1899-12-31，系统会在1900-01-01的基础上+(-1);
     *                                  日期时间类型值，格式为 ***DateTime:yyyy－MM－dd hh:mm:ss，例如 1899-12-31 23:59:59 表示为 ***DateTime:1899-12-31 23:59:59，系统会在1900-01-01的基础上+(-1):
     * @param displayValue 显示值，例如ID转换为名称
     * 注意：当表格中的月份维度是字符串类型的非日期类型时，参数的值应该为字符串（例如2016-01），如果给定value为正数，会生成1999-12月形式的字符串（1900-01 + 1199 = 1999-12）
     */
    @ClientSide
    @Tips("${Macro_Sets_report_parameter}")
    void setParamValue(String paramId, Object value, String displayValue);

    /**
     * 根据ParamID读取对应用户筛选框当前值
     */
    @ClientSide
    @Tips("${Macro_get_parameter_real_value_and_displays_the_value_by_parameter_ID}")
    Object getParamValue(String paramId);

    /**
     * 返回当前所有设置过的过滤条件
     */
    @ClientSide
    @Tips("${Macro_Return_all_filters_which_currently_set}")
    Object getGridFilters();

    /**
     * 设置页眉内容
     */
    @ClientSide
    @Tips("${Macro_Setting_header_content}")
    void setHead(String head, boolean isHtml);

    /**
     * 获取当前页眉内容
     */
    @ClientSide
    @Tips("${Macro_Gets_the_current_contents_of_the_footer}")
    String getHead();

    /**
     * 设置页脚内容
     */
    @ClientSide
    @Tips("${Macro_Sets_the_footer_content}")
    void setTail(String tail, boolean isHtml);

    /**
     * 获取当前页脚内容
     */
    @ClientSide
    @Tips("${Macro_Gets_the_current_contents_of_the_footer}")
    String getTail();

    /**
     * 获取表格中成员名称为"memberName"的成员显示值， 例如"[$area].[$北京]"
     */
    @ClientSide
    @Tips("${Macro_Gets_member_alias_of_the_specified_members}")
    String getMemberCatpion(String memberName);
}
