/*
 * Copies a catalog resource's macro modules and operation guides onto a destination resource id.
 * Modules are copied first, and each gets a fresh UUID recorded in an old-to-new map. Guides are
 * then copied with their content rewritten for the new id and for an optional rename map, and
 * their link and action ids are remapped through the module map. Copies are made by reflective
 * bean property copying and saved through the DAO singletons.
 */
package quararix.macro;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Transient;

import quararix.QuararixException;
import quararix.catalogtree.CascadeDuplicator;
import quararix.catalogtree.ICatalogElement;
import quararix.util.CommonErrorCode;
import quararix.util.UUIDGenerator;

/**
 * Macro Cascade Duplicator
 */
public class MacroCascadeDuplicator extends CascadeDuplicator {

	/**
	 * Hands the macro service's catalog tree module to the base duplicator.
	 */
	protected MacroCascadeDuplicator() {
		super(MacroService.getInstance().getCatalogTreeModule());
	}

	@Override
	public void duplicate(ICatalogElement toFolder, ICatalogElement src,
			String desId, String desName,String desAlias, String desDesc) {
		// Maps old module ids to new ones; the guide loop reads it, so modules must be copied
		// before guides.
		Map<String,String> actionMap = new HashMap<String, String>();

		String newTarget;
		// Request-scoped map from old to new names; when it is null, target names and guide
		// content keep their old names.
		Map<String, String> map =(Map<String, String>) MacroService.getInstance().getStateModule().getRequestAttribute("QUARARIX_CHART_SAVEAS_MAP");

		List<MacroModule> modules = MacroModuleDAO.getInstance().findModulesByResId(src.getId());
		for (MacroModule module:modules) {
			MacroModule cloneObj = cloneProperties(module);
			String oldModuleId = cloneObj.getId();
			//new module id
			String newModuleId = UUIDGenerator.generate();
			actionMap.put(oldModuleId, newModuleId);
			//map the target name to the one of the saved-as resource.
			if (map!=null&&(newTarget = map.get(module.getTargetName()))!=null){
				// Module targets missing from the map keep their old name.
				cloneObj.setTargetName(newTarget);
			}
			cloneObj.setId(newModuleId);
			cloneObj.setResourceId(desId);
			MacroModuleDAO.getInstance().save(cloneObj);
		}

		List<MacroGuide> guides = MacroGuideDAO.getInstance().findGuidesByResId(src.getId());
		for (MacroGuide guide : guides) {
			MacroGuide cloneGuide = cloneProperties(guide);
			// Only attributes written exactly as pageresourceid="<id>" or sresourceid="<id>" are
			// rewritten; the source id elsewhere in the content stays.
			String content = cloneGuide.getContent().replace("pageresourceid=\""+src.getId()+"\"","pageresourceid=\""+desId+"\"");
			content = content.replace("sresourceid=\""+src.getId()+"\"","sresourceid=\""+desId+"\"");
			if (map!=null){
				for (Map.Entry<String, String> entry : map.entrySet()) {
					// Plain substring replacement of every key in map iteration order, so one
					// replacement's output can be changed again by a later key.
					content = content.replace(entry.getKey(), entry.getValue());
				}
			}
			cloneGuide.setContent(content);
			cloneGuide.setId(UUIDGenerator.generate());
			cloneGuide.setResourceId(desId);
			// Link and action ids that name no module copied here keep their value.
			if (cloneGuide.getLinkId()!=null&&actionMap.containsKey(cloneGuide.getLinkId())) {
				cloneGuide.setLinkId(actionMap.get(cloneGuide.getLinkId()));
			}
			if (cloneGuide.getActionId() != null && actionMap.containsKey(cloneGuide.getActionId())) {
				cloneGuide.setActionId(actionMap.get(cloneGuide.getActionId()));
			}
			MacroGuideDAO.getInstance().save(cloneGuide);
		}
	}

	private <T> T cloneProperties(T obj) {
		try {
			@SuppressWarnings("unchecked")
			Class<T> clz = (Class<T>) obj.getClass();
			BeanInfo beanInfo = Introspector.getBeanInfo(clz);
			PropertyDescriptor[] pds = beanInfo.getPropertyDescriptors();
			T newObj = clz.newInstance();
			for (PropertyDescriptor pd : pds) {
				Method readMethod = pd.getReadMethod();
				Method writeMethod = pd.getWriteMethod();
				if (readMethod != null && writeMethod != null && readMethod.getAnnotation(Transient.class)==null) {
					Object value = readMethod.invoke(obj);
					writeMethod.invoke(newObj, value);
				}
			}
			return newObj;
		} catch (Exception e) {
			throw new QuararixException(CommonErrorCode.UNKOWN_ERROR, e);
		}
	}
}
