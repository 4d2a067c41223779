/*
 * Describes the test resource to the macro framework. Three host object interfaces are available,
 * but only MyResource and MyTarget can be looked up by name, and these match the names that
 * getObjectNames returns.
 */
package quararix.macro.testee;

import quararix.macro.HostObject;
import quararix.macro.IResourceOutline;
import quararix.macro.ModuleType;
import quararix.macro.ResourceType;
import quararix.macro.testee.scriptable.HO_MyHostObject;
import quararix.macro.testee.scriptable.HO_MyResource;
import quararix.macro.testee.scriptable.HO_MyTarget;

public class MyResourceOutline implements IResourceOutline {

	@SuppressWarnings("unchecked")
	public Class<? extends HostObject>[] getAvailableHostObjectClasses() {
		return new Class[] { HO_MyResource.class, HO_MyTarget.class, HO_MyHostObject.class };
	}

	/**
	 * objectName must not be null; any other name, including one for HO_MyHostObject, yields null.
	 */
	public Class<? extends HostObject> getHostObjectClass(String objectName) {
		if (objectName.equals("MyResource")) {
			return HO_MyResource.class;
		} else if (objectName.equals("MyTarget")) {
			return HO_MyTarget.class;
		}
		return null;
	}

	/**
	 * Ignores moduleType, so server-side and client-side modules see the same two names.
	 */
	public String[] getObjectNames(ModuleType moduleType) {
		return new String[] { "MyResource", "MyTarget" };
	}

	public String getResourceId() {
		return null;
	}

	public ResourceType getResourceType() {
		return ResourceType.MyResource;
	}

	public void init(String resourceId) {
	}
}
