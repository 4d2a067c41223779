/*
 * Declares a client-side onRender host event taking HO_OlapQuery, with the same event name as the
 * meter package's onRender.
 */
package quararix.macro.scriptable.olapquery;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;

/**
 * 表格外壳渲染事件。
 */
public interface HE_onRender extends HostEvent {
    String name = "onRender";
    ModuleType moduleType = ModuleType.ClientSide;
    Class<?>[] parameters = new Class<?>[] {
        HO_OlapQuery.class
    };
}
