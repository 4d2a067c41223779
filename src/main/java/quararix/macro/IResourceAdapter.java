package quararix.macro;

import java.util.Map;

import quararix.macro.scriptable.HO_Application;
import quararix.macro.scriptable.HO_Logger;
import quararix.macro.scriptable.HO_Resource;

/**
 * 宏资源适配接口.
 */
public interface IResourceAdapter {

	/**
	 * initial the Resource Babel adapter
	 * @param contextData
	 * @param targetName
	 * @param eventName
	 * @param args
	 */
	void init(Object contextData, String targetName,String eventName,Object[] args);

	/**
	 * get the application
	 * @return
	 */
	HO_Application getApplication();

	/**
	 * get the dispatcher logger
	 * @return
	 */
	HO_Logger getLogger();

	/**
	 * get the target name
	 * @return
	 */
	String getTargetName();
	
	/**
	 * get the event name
	 * @return
	 */
	String getEventName();

	/**
	 * get the Resource
	 * @return
	 */
	HO_Resource getResource();

	/**
	 * get the host target object
	 * @return
	 */
	Map<String, ? extends HostObject> getTargets();

	/**
	 * get the arguments
	 * @return
	 */
	Object[] getArguments();
}
