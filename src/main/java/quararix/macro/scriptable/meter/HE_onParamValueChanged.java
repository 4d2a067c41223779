/*
 * Declares the client-side host event onParamValueChanged, whose only parameter type is the meter
 * report object HO_MeterReport.
 */
package quararix.macro.scriptable.meter;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;

/**
 * 参数发生变化事件
 */
public interface HE_onParamValueChanged extends HostEvent {
    String name = "onParamValueChanged";
    ModuleType moduleType = ModuleType.ClientSide;
    Class<?>[] parameters = new Class<?>[] {
        HO_MeterReport.class
    };
}
