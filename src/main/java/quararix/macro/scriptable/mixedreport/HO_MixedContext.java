/*
 * Exposes a mixed-report resource to scripts, with server-side lookups for the report id and for a
 * component by id. Three inherited resource accessors are redeclared here so they are marked
 * client-side.
 */
package quararix.macro.scriptable.mixedreport;

import quararix.macro.ClientSide;
import quararix.macro.Events;
import quararix.macro.ResourceType;
import quararix.macro.ServerSide;
import quararix.macro.Tips;
import quararix.macro.scriptable.HO_Resource;

/**
 * 图文混排资源对象。
 */
@ServerSide
@Events({HE_onPreRender.class})
@Tips("MixedContext")
public interface HO_MixedContext extends HO_Resource {
    // Redeclared with the ClientSide marker, and the next two overrides do the same.
    @Override
    @ClientSide
    String getId();
    @Override
    @ClientSide
    ResourceType getResourceType();
    @Override
    @ClientSide
    String getClientId();

    /**
     * 获取图文混排的资源id
     */
    @Tips("getMixedReportId")
    @ServerSide
    String getMixedReportId();

    /**
     * 根据component id获取组件
     */
    @Tips("findComponent")
    @ServerSide
    HO_MixedComponent findComponent(String id);
}
