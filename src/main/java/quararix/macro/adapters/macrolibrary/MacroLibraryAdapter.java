/*
 * Adapter for a macro library, which has no business object of its own. init keeps only the target
 * and event names and ignores the resource object and the arguments. The accessors for arguments,
 * targets, application, logger, resource, outline and host-object conversion all return null, so
 * callers get no value from them here.
 */
package quararix.macro.adapters.macrolibrary;

import java.util.Map;

import quararix.macro.HostObject;
import quararix.macro.IResourceAdapter;
import quararix.macro.IResourceOutline;
import quararix.macro.scriptable.HO_Application;
import quararix.macro.scriptable.HO_Logger;
import quararix.macro.scriptable.HO_Resource;

public class MacroLibraryAdapter implements IResourceAdapter {
	
	private String resourceId;
	private String targetName;
	private String eventName;

	@Override
	public void init(Object resourceBO, String targetName, String eventName, Object[] args) {
		this.targetName = targetName;
		this.eventName = eventName;
	}

	@Override
	public String getTargetName() {
		return targetName;
	}

	@Override
	public Object[] getArguments() {
		return null;
	}

	@Override
	public Map<String, ? extends HostObject> getTargets() {
		return null;
	}

	@Override
	public String getEventName() {
		return eventName;
	}

	@Override
	public HO_Application getApplication() {
		return null;
	}

	@Override
	public HO_Logger getLogger() {
		return null;
	}

	public IResourceOutline getResourceOutline() {
		return null;
	}

	public HostObject getTarget(String objectName) {
		return null;
	}

	public Class<? extends HostObject> getHostObjectClass(Class klass) {
		return null;
	}

	public Class<? extends HostObject> getHostObjectClass(Object object) {
		return null;
	}

	@Override
	public HO_Resource getResource() {
		return null;
	}

	/**
	 * The resource id is set only by this method, because init does not receive one.
	 */
	public void initByResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public HostObject toHostObject(Object object) {
		return null;
	}

}
