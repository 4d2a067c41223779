/*
 * Picks and builds the adapter that wraps a resource business object for one target and event.
 * createAdapter tests the object against three built-in types in a fixed order and then falls back
 * to adapter classes registered by runtime class name. createAdapterIntern creates the chosen
 * class through its public no-argument constructor and passes the same four values to init. All
 * callers share one instance, so they also share one registration map.
 */
package quararix.macro.adapters;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import quararix.decisionpanel.portal.IPageBO;
import quararix.macro.IResourceAdapter;
import quararix.macro.adapters.olapquery.OlapQueryAdapter;
import quararix.macro.adapters.page.PageAdapter;
import quararix.macro.testee.MyResource;
import quararix.macro.testee.MyResourceAdapter;
import quararix.olap.query.IOlapQueryBO;

public class ResourceAdapterFactory {

	private static final ResourceAdapterFactory instance = new ResourceAdapterFactory();

	public static ResourceAdapterFactory getInstance() {
		return instance;
	}
	
	/**
	 * Keys are fully qualified names as returned by getName. A later registration for the same
	 * name replaces the earlier one.
	 */
	Map<String,Class<? extends IResourceAdapter>> adapterMap = new HashMap<String, Class<? extends IResourceAdapter>>();
	
	public void registerAdapter(String className,Class<? extends IResourceAdapter> adapter){
		adapterMap.put(className, adapter);
	}

	public IResourceAdapter createAdapter(Object resourceBO,String targetName, String eventName, Object[] args) {
		if (resourceBO == null)
			return null;
		// The built-in checks run before the map and also match subclasses and implementors. An
		// object that is both an IOlapQueryBO and an IPageBO gets an OlapQueryAdapter, and a
		// registration for such a class is never reached.
		if(MyResource.class.isAssignableFrom(resourceBO.getClass()))
			return createAdapterIntern(MyResourceAdapter.class, resourceBO, targetName, eventName, args);
		if(IOlapQueryBO.class.isAssignableFrom(resourceBO.getClass()))
			return createAdapterIntern(OlapQueryAdapter.class, resourceBO, targetName, eventName, args);
		if(IPageBO.class.isAssignableFrom(resourceBO.getClass()))
			return createAdapterIntern(PageAdapter.class, resourceBO, targetName, eventName, args);
		// The lookup uses the exact runtime class name, so an instance of a subclass of a
		// registered class yields null.
		if(adapterMap.containsKey(resourceBO.getClass().getName())){
			Class<? extends IResourceAdapter> adapter = adapterMap.get(resourceBO.getClass().getName());
			return createAdapterIntern(adapter, resourceBO, targetName, eventName, args);
		}
		return null;
	}
	
	private IResourceAdapter createAdapterIntern(Class<? extends IResourceAdapter> adapterClass,Object resourceBO,String targetName, String eventName, Object[] args) {
		try {
    		// Reflection failures print a stack trace and end in null. A runtime exception from
    		// init that is neither IllegalArgumentException nor SecurityException reaches the
    		// caller.
    		Constructor<? extends IResourceAdapter> constructor = adapterClass.getConstructor();
    		IResourceAdapter adapter = constructor.newInstance();
    		adapter.init(resourceBO, targetName, eventName, args);
            return adapter;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
	}

}
