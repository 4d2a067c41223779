/*
 * Declares the client-side onClick host event for table cells, with one HO_Cell parameter type.
 */
package quararix.macro.scriptable.olapquery;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;

/**
 * 单元格点击事件
 */
public interface HE_onClick extends HostEvent {
    String name = "onClick";
    ModuleType moduleType = ModuleType.ClientSide;
    Class<?>[] parameters = new Class<?>[] {
        HO_Cell.class
    };
}
