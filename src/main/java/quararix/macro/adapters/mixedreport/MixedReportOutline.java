/*
 * Describes the mixed report resource. It offers two host object classes and keeps the id given to
 * init, while the object name list and the resource type both come back null.
 */
package quararix.macro.adapters.mixedreport;

import quararix.macro.HostObject;
import quararix.macro.IResourceOutline;
import quararix.macro.ModuleType;
import quararix.macro.ResourceType;
import quararix.macro.scriptable.mixedreport.HO_MixedComponent;
import quararix.macro.scriptable.mixedreport.HO_MixedContext;

public class MixedReportOutline implements IResourceOutline {
    private String resourceId;

    @Override
    public Class<? extends HostObject>[] getAvailableHostObjectClasses() {
        return new Class[]{
                HO_MixedComponent.class,
                HO_MixedContext.class};
    }

    @Override
    public Class getHostObjectClass(String objectName) {

        // The name is ignored, so any objectName, null included, maps to HO_MixedComponent.
        return HO_MixedComponent.class;

    }

    @Override
    public String[] getObjectNames(ModuleType moduleType) {
        return null;
    }

    @Override
    public String getResourceId() {
        return resourceId;
    }

    @Override
    public ResourceType getResourceType() {
        return null;
    }

    @Override
    public void init(String resourceId) {
        this.resourceId = resourceId;
    }
}
