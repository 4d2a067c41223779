/*
 * Resource adapter for pages whose init ignores its arguments and whose getters each return null,
 * so callers receive null for the application, arguments, event name, logger, resource, target
 * name and targets alike.
 */
package quararix.macro.adapters.page;

import java.util.Map;

import quararix.macro.HostObject;
import quararix.macro.IResourceAdapter;
import quararix.macro.scriptable.HO_Application;
import quararix.macro.scriptable.HO_Logger;
import quararix.macro.scriptable.HO_Resource;

public class PageAdapter implements IResourceAdapter
{

	@Override
	public void init(Object pageBO, String targetName, String eventName,
			Object[] args) {

	}

	@Override
	public HO_Application getApplication() {

		return null;
	}

	@Override
	public Object[] getArguments() {

		return null;
	}

	@Override
	public String getEventName() {

		return null;
	}

	@Override
	public HO_Logger getLogger() {

		return null;
	}

	@Override
	public HO_Resource getResource() {

		return null;
	}

	@Override
	public String getTargetName() {

		return null;
	}

	@Override
	public Map<String, ? extends HostObject> getTargets() {

		return null;
	}

}
