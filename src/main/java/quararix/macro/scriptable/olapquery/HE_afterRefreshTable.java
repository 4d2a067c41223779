/*
 * Declares the client-side afterRefreshTable host event, which lists HO_OlapQuery as its single
 * parameter type.
 */
package quararix.macro.scriptable.olapquery;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;

/**
 * 数据重新刷新完成后触发。
 */
public interface HE_afterRefreshTable extends HostEvent {
    String name = "afterRefreshTable";
    ModuleType moduleType = ModuleType.ClientSide;
    Class<?>[] parameters = new Class<?>[] {
        HO_OlapQuery.class
    };
}
