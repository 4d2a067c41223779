/*
 * Declares the server-side onRenderTable host event, whose only parameter type is the HO_OlapTable
 * object.
 */
package quararix.macro.scriptable.olapquery;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;

/**
 * 表格渲染事件
 */
public interface HE_onRenderTable extends HostEvent {
    String name = "onRenderTable";
    ModuleType moduleType = ModuleType.ServerSide;
    Class<?>[] parameters = new Class<?>[] {
        HO_OlapTable.class
    };
}
