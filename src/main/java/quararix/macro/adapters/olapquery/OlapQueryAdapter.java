/*
 * Adapts an OLAP query event for scripts. init stores the query object, the event names and the
 * raw arguments, and builds the resource outline from the query id. getResource wraps the query in
 * an OlapQueryProxy, and both getTargets and getArguments read that proxy and its olap table, so
 * getResource must run before either of them. Application, logger, proxy, targets and arguments
 * are each created on first use and cached.
 */
package quararix.macro.adapters.olapquery;

import java.util.HashMap;
import java.util.Map;

import quararix.macro.DefaultApplication;
import quararix.macro.DefaultLogger;
import quararix.macro.HostObject;
import quararix.macro.IResourceAdapter;
import quararix.macro.IResourceOutline;
import quararix.macro.ResourceType;
import quararix.macro.adapters.ResourceOutlineFactory;
import quararix.macro.scriptable.HO_Application;
import quararix.macro.scriptable.HO_Logger;
import quararix.macro.scriptable.HO_Resource;
import quararix.olap.query.IOlapQueryBO;
import quararix.olap.query.IRenderableText;
import quararix.olap.query.IResult;

/**
 * 1.原始资源
 * 2.事件具体参数
 * 3.Host资源
 *
 * # createOutline根据resourceId创建对应的outline
 *
 */
public class OlapQueryAdapter implements IResourceAdapter {


	//原始资源
	private IOlapQueryBO      olapQueryBO;
	private IResourceOutline outline;
	
	@Override
	public void init(Object olapQueryBO, String targetName, String eventName, Object[] args) {
		// The resource object must be an IOlapQueryBO; any other type fails this cast before the
		// outline is built.
		this.olapQueryBO = (IOlapQueryBO)olapQueryBO;
		this.outline = ResourceOutlineFactory.getInstance().createOutline(this.olapQueryBO.getId());
		this.targetName = targetName;
		this.eventName = eventName;
		this.args = args;
	}

	public IResourceOutline getResourceOutline() {
		return outline;
	}

	@Override
	public HO_Application getApplication() {
		if (application == null) {
			// 表格多维报表返回默认的Application
			application = new DefaultApplication();
		}

		return application;
	}

	private HO_Application application;

	@Override
	public HO_Logger getLogger() {
		if (logger == null) {
			// 表格多维报表返回默认的Logger
			logger = new DefaultLogger();
		}

		return logger;
	}

	private HO_Logger logger;

	@Override
	public String getTargetName() {
		return targetName;
	}

	private String targetName;



	@Override
	public String getEventName() {
		return eventName;
	}

	private String eventName;



	@Override
	public HO_Resource getResource() {
		if(olapQueryProxy == null)
			olapQueryProxy = new OlapQueryProxy(olapQueryBO);
		return olapQueryProxy;
	}


	//代理
	private OlapQueryProxy olapQueryProxy;

	@Override
	public Map<String, ? extends HostObject> getTargets() {
		if(targets == null) {
			Map<String, HostObject> map = new HashMap<String, HostObject>();
			// The olapQuery key maps to the query proxy and the olapTable key maps to its cached
			// table, the same instance that onWarning receives as its argument.
			map.put(ResourceType.olapQuery.name(), olapQueryProxy);
			map.put(OlapQueryOutline.olapTable, olapQueryProxy.getOlapTable());
			targets = map;
		}
		return targets;
	}

	private Map<String, ? extends HostObject> targets;

	//  arguments需要在调用事件时构造
	@Override
	public Object[] getArguments() {
		if (arguments == null) {
			// The argument shape is chosen by target and event name, and targetName must be
			// non-null. For example, target olapTable with onRenderCell and an ICell in args[0]
			// yields one CellProxy of type Data, and a null args[0] yields a single null. Any
			// unmatched pair yields an empty array.
			if(targetName.equals(ResourceType.olapQuery.name()) && "onWarning".equals(eventName)){
				arguments = new Object[1];
				arguments[0] =olapQueryProxy.getOlapTable();
			}
			else if(targetName.equals(OlapQueryOutline.olapTable) && "onRenderCell".equals(eventName)){
				arguments = new Object[1];
				if (args[0] == null)
					arguments[0] = null;
				else
					arguments[0] = new CellProxy((IRenderableText)args[0]);//用事件自带参数Args构造外面的参数
			}
			else if(targetName.equals(OlapQueryOutline.olapTable) && "onRenderTable".equals(eventName)){
				arguments = new Object[1];
				if (args[0] == null)
					arguments[0] = null;
				else
					arguments[0] = new OlapTableProxy((IResult) args[0]);//用事件自带参数Args构造外面的参数
			}
			else{
				arguments =  new HostObject[0];
			}
		}
		return arguments;
	}
	private Object[] arguments;
	private Object[] args;
}
