/*
 * Gives a macro library the combined host-object vocabulary of the module outlines built by
 * ResourceOutlineFactory, because a library is not tied to one resource type. It has no object
 * names of its own, and its host-object lookups delegate to that shared list.
 */
package quararix.macro.adapters.macrolibrary;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import quararix.macro.HostObject;
import quararix.macro.IResourceOutline;
import quararix.macro.ModuleType;
import quararix.macro.ResourceType;
import quararix.macro.adapters.ResourceOutlineFactory;

public class MacroLibraryOutline implements IResourceOutline {

	private String resourceId;

	@Override
	public void init(String resourceId) {
		this.resourceId = resourceId;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Class<? extends HostObject>[] getAvailableHostObjectClasses() {
		// The set removes classes offered by more than one module. The order of the resulting
		// array follows the HashSet, not the module order.
		Set<Class<? extends HostObject>> ret = new HashSet<Class<? extends HostObject>>();
		List<IResourceOutline> moduleOutlines = ResourceOutlineFactory.getModuleOutlines();
		for (IResourceOutline outline : moduleOutlines) {
			Class<? extends HostObject>[] clzes = outline.getAvailableHostObjectClasses();
			if(clzes!=null)
				ret.addAll(Arrays.asList(clzes));
		}
		Class<? extends HostObject>[] r = new Class[ret.size()];
		return ret.toArray(r);
	}

	@Override
	public Class<? extends HostObject> getHostObjectClass(String objectName) {
		List<IResourceOutline> moduleOutlines = ResourceOutlineFactory.getModuleOutlines();
		// The first module in list order that knows the name wins. When all four are built, that
		// order is the SimpleReport, OlapQuery, MeterReport and then Page outline.
		for (IResourceOutline outline : moduleOutlines) {
			Class<? extends HostObject> clz = outline.getHostObjectClass(objectName);
			if(clz!=null)
				return clz;
		}
		return null;
	}

	@Override
	public String[] getObjectNames(ModuleType moduleType) {
		return new String[] {};
	}

	@Override
	public String getResourceId() {
		return resourceId;
	}

	@Override
	public ResourceType getResourceType() {
		return ResourceType.MacroLibrary;
	}

}
