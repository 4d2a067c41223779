/*
 * Declares the server-side onWarning host event, with HO_OlapTable as its single parameter type,
 * the same as onRenderTable.
 */
package quararix.macro.scriptable.olapquery;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;

/**
 * 执行查询后，生成表格数据时的警告事件
 */
public interface HE_onWarning extends HostEvent {
    String name = "onWarning";
    ModuleType moduleType = ModuleType.ServerSide;
    Class<?>[] parameters = new Class<?>[] {
        HO_OlapTable.class
    };
}
