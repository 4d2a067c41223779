/*
 * Declares the server-side onPreRender host event, whose parameter types are ordered with the
 * mixed component first and the mixed context second.
 */
package quararix.macro.scriptable.mixedreport;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;

/**
 * 组件渲染事件
 */
public interface HE_onPreRender extends HostEvent {
    String name = "onPreRender";
    ModuleType moduleType = ModuleType.ServerSide;
    Class<?>[] parameters = new Class<?>[] {
            HO_MixedComponent.class, HO_MixedContext.class
    };
}
