/*
 * Implements the mixed context script interface; every query returns null, including the report
 * id, resource type, component lookup by vid, id and client id.
 */
package quararix.macro.adapters.mixedreport;

import quararix.macro.ResourceType;
import quararix.macro.scriptable.mixedreport.HO_MixedComponent;
import quararix.macro.scriptable.mixedreport.HO_MixedContext;

public class MixedContextProxy implements HO_MixedContext {
    @Override
    public String getMixedReportId() {
        return null;
    }

    @Override
    public ResourceType getResourceType() {
        return null;
    }

    @Override
    public HO_MixedComponent findComponent(String vid) {
        return null;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getClientId() {
        return null;
    }
}
