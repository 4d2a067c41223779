/*
 * Declares a client-side onRender host event that lists HO_MeterReport as its only parameter type,
 * through constant interface fields.
 */
package quararix.macro.scriptable.meter;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;

/**
 * 仪表盘外壳渲染完成事件。
 */
public interface HE_onRender extends HostEvent {
    String name = "onRender";
    ModuleType moduleType = ModuleType.ClientSide;
    Class<?>[] parameters = new Class<?>[] {
        HO_MeterReport.class
    };
}
