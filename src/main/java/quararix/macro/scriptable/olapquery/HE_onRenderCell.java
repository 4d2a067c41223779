/*
 * Declares the server-side onRenderCell host event, whose only parameter type is the HO_Cell being
 * rendered.
 */
package quararix.macro.scriptable.olapquery;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;

/**
 * 单元格渲染事件
 */
public interface HE_onRenderCell extends HostEvent {
    String name = "onRenderCell";
    ModuleType moduleType = ModuleType.ServerSide;
    Class<?>[] parameters = new Class<?>[] {
        HO_Cell.class
    };
}
