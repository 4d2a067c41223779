/*
 * Reports the reference data of macro-related catalog elements. For an accepted element it gathers
 * the ids it refers to, the ids it implicitly affects, its script and a display path into one
 * RefResource. getResource first filters with accept and then branches on the element type.
 * Libraries and resource packs list the modules stored under them, a module lists the resource ids
 * found in its script, and a resource pack also adds the ids from its matcher definition. All
 * lookups go through the MacroService singleton and its catalog tree module.
 */
package quararix.macro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

import quararix.catalogtree.ICatalogElement;
import quararix.catalogtree.ICatalogTreeModule;
import quararix.metadata.IReference;
import quararix.metadata.assist.RefResource;
import quararix.util.CatalogElementType;
import quararix.util.StringUtil;

public class MacroReference implements IReference {

	/**
	 * True only for these five type names; a null type or any other CatalogElementType name is
	 * rejected.
	 */
	public boolean accept(String type) {
		List<String> types = Arrays.asList(CatalogElementType.MACRO_PACKAGE.name(), CatalogElementType.RESOURCE_PACKS.name(), CatalogElementType.MACRO_LIBRARY.name(), CatalogElementType.MACRO_MODULE.name(), CatalogElementType.RESOURCE_PACK.name());
		return types.contains(type);
	}

	@Override
	public RefResource getResource(ICatalogElement catalog) {
		if (catalog == null) {
			return null;
		}
		// Because accept passed, the valueOf call below cannot fail on an unknown name.
		if (!accept(catalog.getType())) {
			return null;
		}
		boolean isModule = CatalogElementType.MACRO_MODULE.name().equals(catalog.getType());
		MacroService macroService = MacroService.getInstance();
		ICatalogTreeModule treeModule = MacroService.getInstance().getCatalogTreeModule();
		String id = catalog.getId();
		// A module's path is built later from its owning resource, so it stays null here; every
		// other type uses its own full catalog path.
		String path = isModule ? null : treeModule.getCatalogElementFullPath(id);
		CatalogElementType elementType = CatalogElementType.valueOf(catalog.getType());
		List<String> refIdList = new ArrayList<String>();
		List<String> affIdList = new ArrayList<String>();
		String content = null;
		// MACRO_PACKAGE and RESOURCE_PACKS fall to default and yield empty lists, null content and
		// their full path.
		switch (elementType) {
			case MACRO_LIBRARY:{
				// A library refers to each module whose resource id is this library's id; a null
				// result leaves the list empty.
				List<? extends IMacroModule> libModules = macroService.getMacroModulesByResId(id);
				if (libModules != null) {
					for (IMacroModule module : libModules) {
						refIdList.add(module.getId());
					}
				}
				break;}
			case MACRO_MODULE:{
				// An unknown module id leaves both lists empty and the path null.
				IMacroModule module = macroService.getMacroModuleById(id);
				if (module != null) {
					String resId = module.getResourceId();
					String resPath = treeModule.getCatalogElementFullPath(resId);
					// A blank or null path for the owning resource means the module cannot be
					// placed in the tree, so no RefResource is built at all.
					if (resPath == null || "".equals(resPath.trim())) {
						Logger.getLogger(MacroReference.class).warn("Macro module resource may be deleted, macro module id: " + id);
						return null;
					}
					// For example, resource path "/Macros/Lib" and module name "Init" give
					// "/Macros/Lib(Init)".
					path = resPath + "(" + module.getName() + ")";
					content = module.getScript();
					// A whitespace-only script counts as no script, so nothing is scanned and the
					// result's content is null.
					if (content != null && "".equals(content.trim())) {
						content = null;
					}
					if (content != null) {
						List<String> resourceIds = macroService.getResourceIdsFromContent(content);
						refIdList.addAll(resourceIds);
					}
				}
				break;}
			case RESOURCE_PACK:{
				List<? extends IMacroModule> resModules = macroService.getMacroModulesByResId(id);
				if (resModules != null) {
					for (IMacroModule module : resModules) {
						refIdList.add(module.getId());
					}
				}
				//隐含引用关系
				ResourcePack resPack = macroService.getResourcePackById(id);
				if (resPack != null) {
					String matcherDefineStr = resPack.getMatcherDefine();
					if (!StringUtil.isNullOrEmpty(matcherDefineStr)) {
						MacroMatcherDefine matcherDefine = new MacroMatcherDefine(matcherDefineStr);
						// Ids named in the matcher definition go to the affected list and are kept
						// apart from the referenced module ids.
						if(matcherDefine.getAllIds() != null) {
							affIdList.addAll(matcherDefine.getAllIds());
						}
					}
				}
				break;}
			default: break;
		}
		return new RefResource(refIdList, affIdList, content, path);
	}

	/**
	 * The class keeps no fields, so there is nothing to clear.
	 */
	@Override
	public void resetObjectCache() {
	}

}
