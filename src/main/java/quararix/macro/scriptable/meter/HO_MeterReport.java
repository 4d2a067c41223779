package quararix.macro.scriptable.meter;

import quararix.macro.ClientSide;
import quararix.macro.Events;
import quararix.macro.Tips;

/**
 * 仪表盘外壳对象。
 */
@Tips("${HO_MeterReport}")
@Events({HE_onRender.class, HE_onParamValueChanged.class})
@ClientSide
public interface HO_MeterReport {

    /**
     * 手动设置仪表盘页眉
     * @param header 页眉
     */
    @Tips("${HO_MeterReport_setHeader}")
    @ClientSide
    void setHeader(String header);

    /**
     * 手动设置仪表盘页脚
     * @param tail 页脚
     */
    @Tips("${HO_MeterReport_setTail}")
    @ClientSide
    void setTail(String tail);

    /**
     * 触发仪表盘右键菜单“刷新数据”动作
     */
    @Tips("${HO_MeterReport_refreshData}")
    @ClientSide
    void refreshData();

    /**
     * 填充用户筛选框的值
     * @param paramId 参数ID
     * @param value 值
     * @param displayValue 显示值
     */
    @Tips("${HO_MeterReport_fillParamValue}")
    @ClientSide
    void fillParamValue(String paramId, Object value, String displayValue);

    /**
     * 填充用户筛选框的值（此方法的参数为JSON对象）
     * @param paramId 参数ID
     * @param obj {value:xxx, displayValue:xxx}
     */
    @Tips("${HO_MeterReport_fillParamValueFromObj}")
    @ClientSide
    void fillParamValueFromObj(String paramId, Object obj);

    /**
     * 根据ParamID读取对应用户筛选框当前值
     * 如果筛选框属于布尔框, 则返回0或者1，1 表示选中，0 表示未选中
     * @param paramId ParamID
     */
    @Tips("${HO_MeterReport_getCurrentParamValue}")
    @ClientSide
    String getCurrentParamValue(String paramId);

    /**
     * 根据ParamID读取对应用户筛选框当前显示值
     * 如果筛选框属于布尔框, 则返回0或者1，1 表示选中，0 表示未选中
     * @param paramId ParamID
     */
    @Tips("${HO_MeterReport_getCurrentParamDisplayValue}")
    @ClientSide
    String getCurrentParamDisplayValue(String paramId);

    /**
     * 根据ParamID读取对应用户筛选框当前显示值和查询值：{value:xxx, displayValue:xxx}
     * 如果筛选框属于布尔框, 则返回0或者1，1 表示选中，0 表示未选中
     * @param paramId ParamID
     */
    @Tips("${HO_MeterReport_getCurrentParamValueInfo}")
    @ClientSide
    Object getCurrentParamValueInfo(String paramId);
}
