/*
 * Resolves a catalog resource id to a type-specific outline that describes which scriptable host
 * objects the resource exposes. createOutline reads the type from the catalog tree and replaces a
 * resource pack's type with the pack's own type. It then matches the type against fixed strings
 * before it consults the types registered at runtime. A static block also builds one id-less
 * outline per module type and keeps them in a shared list that MacroLibraryOutline merges. Outline
 * classes need a public no-argument constructor, and a failed construction shows up only as null.
 */
package quararix.macro.adapters;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import quararix.catalogtree.ICatalogElement;
import quararix.macro.IResourceOutline;
import quararix.macro.MacroService;
import quararix.macro.ResourcePack;
import quararix.macro.adapters.freereport.FreeReportOutline;
import quararix.macro.adapters.macrolibrary.MacroLibraryOutline;
import quararix.macro.adapters.meterreport.MeterReportOutline;
import quararix.macro.adapters.olapquery.OlapQueryOutline;
import quararix.macro.adapters.page.PageOutline;
import quararix.macro.adapters.simplereport.SimpleReportOutline;

public class ResourceOutlineFactory {

	private static final ResourceOutlineFactory instance = new ResourceOutlineFactory();

	public static ResourceOutlineFactory getInstance() {
		return instance;
	}
	
	/**
	 * This list is filled once during class initialization. getModuleOutlines hands out this same
	 * list, so any change a caller makes is seen by every later reader.
	 */
	private static List<IResourceOutline> moduleOutlines = new ArrayList<IResourceOutline>();
	
	public static List<IResourceOutline> getModuleOutlines(){
		return moduleOutlines;
	}

	public IResourceOutline createOutline(String resourceId) {
		ICatalogElement resNode = MacroService.getInstance().getCatalogTreeModule().getCatalogElementById(resourceId);
		if (resNode == null)
			return null;
		
		String resourceType = resNode.getType();
		// A resource pack has no outline of its own. For example, a pack whose type is PAGE gets a
		// PageOutline initialised with the pack's id. A catalog pack with no matching ResourcePack
		// yields null.
		if("RESOURCE_PACK".equals(resourceType)){
			ResourcePack resourcePack = MacroService.getInstance().getResourcePackById(resourceId);
			if(resourcePack == null)
				return null;
			resourceType = resourcePack.getType();
		}
		if("OLAP_REPORT".equals(resourceType))
			return createOutlineIntern(OlapQueryOutline.class, resourceId);
		
		if("MACRO_LIBRARY".equals(resourceType))
			return createOutlineIntern(MacroLibraryOutline.class, resourceId);
		
		if("SIMPLE_REPORT".equals(resourceType))
			return createOutlineIntern(SimpleReportOutline.class, resourceId);

		if("PAGE".equals(resourceType))
			return createOutlineIntern(PageOutline.class, resourceId);
		
		// Both dashboard type strings share one outline class.
		if("Dashboard".equals(resourceType) || "DashboardMap".equals(resourceType))
			return createOutlineIntern(MeterReportOutline.class, resourceId);
		
		if("FREE_REPORT".equals(resourceType))
			return createOutlineIntern(FreeReportOutline.class, resourceId);
		
		// Registered types are checked last, so registering a built-in name such as PAGE does not
		// replace its outline.
		if(extendOutline.containsKey(resourceType))
			return createOutlineIntern(extendOutline.get(resourceType), resourceId);
		return null;
	}
	
	Map<String,Class<? extends IResourceOutline>> extendOutline  = new HashMap<String, Class<? extends IResourceOutline>>();
	static{
		@SuppressWarnings("unchecked")
		Class<? extends IResourceOutline>[] classes = new Class[]{SimpleReportOutline.class,
														  OlapQueryOutline.class,
														  MeterReportOutline.class,
														  PageOutline.class};
		for (Class<? extends IResourceOutline> clz : classes) {
			// A null id gives outlines that are not tied to any resource. A class whose reflective
			// construction fails is left out of the list instead of stopping class initialization.
			IResourceOutline outline = createOutlineIntern(clz,null);
			if(outline!=null)
				moduleOutlines.add(outline);
		}
	}
	
	public void registerOutline(String resourceType,Class<? extends IResourceOutline> outlineClass){
		extendOutline.put(resourceType, outlineClass);
	}
	
	private static IResourceOutline createOutlineIntern(Class<? extends IResourceOutline> outlineClass, String resourceId) {
		try {
    		Constructor<? extends IResourceOutline> constructor = outlineClass.getConstructor();
    		IResourceOutline outline = constructor.newInstance();
    		outline.init(resourceId);
            return outline;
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
	
	/**
	 * Builds a new set on each call from the fixed type names plus every registered type, so
	 * changes a caller makes to it do not affect the factory.
	 */
	public Set<String> getOutlineTypes(){
		Set<String> types = new HashSet<String>();
		types.add("OLAP_REPORT");
		types.add("MACRO_LIBRARY");
		types.add("SIMPLE_REPORT");
		types.add("PAGE");
		types.add("Dashboard");
		types.add("FREE_REPORT");
		types.addAll(extendOutline.keySet());
		return types;
	}

}
