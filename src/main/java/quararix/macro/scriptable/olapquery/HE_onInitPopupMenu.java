/*
 * Declares the client-side onInitPopupMenu host event with two parameter types in order: the popup
 * menu, then the cell.
 */
package quararix.macro.scriptable.olapquery;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;

/**
 * 单元格右键菜单事件
 */
public interface HE_onInitPopupMenu extends HostEvent {
    String name = "onInitPopupMenu";
    ModuleType moduleType = ModuleType.ClientSide;
    Class<?>[] parameters = new Class<?>[] {
        HO_PopupMenu.class,
        HO_Cell.class,
    };
}
