/*
 * Describes a free report to scripts as a single object named after ResourceType.freeReport and
 * backed by HO_FreeReport. init only records the resource id for getResourceId.
 */
package quararix.macro.adapters.freereport;

import quararix.macro.HostObject;
import quararix.macro.IResourceOutline;
import quararix.macro.ModuleType;
import quararix.macro.ResourceType;
import quararix.macro.scriptable.freereport.HO_FreeReport;

public class FreeReportOutline implements IResourceOutline{
	
	private String resourceId;

	@Override
	public Class<? extends HostObject>[] getAvailableHostObjectClasses() {
		return new Class[] {HO_FreeReport.class};
	}

	@Override
	public Class<? extends HostObject> getHostObjectClass(String objectName) {
		if(ResourceType.freeReport.name().equals(objectName))
			return HO_FreeReport.class;
		return null;
	}

	/**
	 * The module type is ignored, so every module sees the same single name, and
	 * getHostObjectClass maps that name back to HO_FreeReport.
	 */
	@Override
	public String[] getObjectNames(ModuleType moduleType) {
		return new String[] { ResourceType.freeReport.name() };
	}

	@Override
	public String getResourceId() {
		return resourceId;
	}

	@Override
	public ResourceType getResourceType() {
		return ResourceType.freeReport;
	}

	@Override
	public void init(String resourceId) {
		this.resourceId = resourceId;
	}


}
