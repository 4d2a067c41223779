package quararix.macro.testee;

import java.util.HashMap;
import java.util.Map;

import quararix.macro.DefaultApplication;
import quararix.macro.DefaultLogger;
import quararix.macro.HostObject;
import quararix.macro.IResourceAdapter;
import quararix.macro.IResourceOutline;
import quararix.macro.scriptable.HO_Application;
import quararix.macro.scriptable.HO_Logger;
import quararix.macro.scriptable.HO_Resource;

/**
 * Test adapter that binds a MyResource to the macro framework. init stores the resource object,
 * the target and event names and the arguments, and the plain getters hand them back. The
 * application, the logger, the resource and the target map are each built on first request and
 * then cached. The logger writes every printed message into the MyResource given to init, where
 * getMessage reads it once, so init must run before anything is logged.
 */
public class MyResourceAdapter implements IResourceAdapter {

	public MyResourceAdapter() {
	}

	/**
	 * Set only by init; this is a different object from resource, which getResource creates on its
	 * own.
	 */
	private MyResource myResource;
	private IResourceOutline outline = new MyResourceOutline();
	private HO_Logger logger;
	private HO_Application application;
	private String targetName;
	private String eventName;
	private HO_Resource resource;
	/**
	 * Built once by getTargets and reused afterwards.
	 */
	private Map<String, ? extends HostObject> targets;
	private Object[] args;

	public Object[] getArguments() {
		return args;
	}

	public Map<String, ? extends HostObject> getTargets() {
		if (targets == null) {
			Map<String, HostObject> map = new HashMap<String, HostObject>();
			// Takes resource as it is when the map is first built; a later getResource call does
			// not change this entry.
			map.put("MyResource", resource);
			map.put("MyTarget", new MyTarget());
			targets = map;
		}
		return targets;
	}

	public HO_Application getApplication() {
		if (application == null) {
			application = new DefaultApplication();
		}
		return application;
	}

	public HO_Logger getLogger() {
		if (logger == null) {
			logger = new DefaultLogger() {
				// Routes log output into the resource from init instead of printing it, so a test
				// can read the last message back through getMessage.
				protected void print(Object msg) {
					myResource.setMessage(msg.toString());
				}
			};
		}
		return logger;
	}

	public void init(Object resourceBO, String targetName, String eventName, Object[] args) {
		this.myResource = (MyResource) resourceBO;
		this.targetName = targetName;
		this.eventName = eventName;
		this.args = args;
	}

	public String getTargetName() {
		return targetName;
	}

	public String getEventName() {
		return eventName;
	}

	public IResourceOutline getResourceOutline() {
		return outline;
	}

	/**
	 * Returns a new MyTarget whatever objectName is, unlike getTargets, which keeps one cached
	 * instance.
	 */
	public HostObject getTarget(String objectName) {
		return new MyTarget();
	}

	public Class<? extends HostObject> getHostObjectClass(Class cls) {
		return null;
	}

	public Class<? extends HostObject> getHostObjectClass(Object obj) {
		return null;
	}

	public HO_Resource getResource() {
		if (resource == null) {
			resource = new MyResource();
		}
		return resource;
	}

	public void initByResourceId(String resourceId) {
	}

	public HostObject toHostObject(Object obj) {
		return null;
	}
}
