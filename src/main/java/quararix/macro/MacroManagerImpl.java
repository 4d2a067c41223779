/*
 * Manages macro modules and macro guides on top of the MacroModuleDAO and MacroGuideDAO
 * singletons. Write operations first check write permission on the target resource through the
 * catalog tree module. They then check that the name is unique within that resource, and only
 * after that build and save the entity. Guide name checks also reserve the module names formed by
 * appending _link and _action to the guide name. Reads pass straight through to the DAOs.
 */
package quararix.macro;

import java.util.List;

import quararix.QuararixException;
import quararix.catalogtree.PurviewType;
import quararix.util.StringUtil;
import quararix.util.UUIDGenerator;

/**
 * IMacroManager接口实现类
 * 
 * 
 */
public class MacroManagerImpl implements IMacroManager
{
	/**
	 * 操作t_macromodule表数据类
	 */
	private MacroModuleDAO dao = MacroModuleDAO.getInstance();

	private MacroGuideDAO guideDAO = MacroGuideDAO.getInstance();

	MacroManagerImpl()
	{
	}

	/**
	 * A null or empty resourceId skips the permission check entirely. Otherwise WRITE access to
	 * the resource is asserted through MacroService's catalog tree module.
	 */
	private void assertEditable(String resourceId)
	{
		if (StringUtil.isNullOrEmpty(resourceId))
			return;

		MacroService.getInstance().getCatalogTreeModule().assertAccessible(resourceId, PurviewType.WRITE);
	}


	@Override
	public String createMacroModule(String resourceId, String name, ModuleType moduleType,
			String targetName, String eventName, String metaInfo,
			String script, boolean disabled) {
		assertEditable(resourceId);
		//确保文件名称不重复
		List<? extends IMacroModule> modules = dao.findModulesByResIdAndName(resourceId, name);
		// Module names must be unique within one resource. Any existing module with this name
		// raises DUPLICATE_FOLDER before anything is saved.
		if (modules != null && modules.size()>0)
		{
			throw new QuararixException(MacroErrorCode.DUPLICATE_FOLDER);
		}
		
		// This overload generates the id itself and returns it. The overload below stores the id
		// the caller passes in instead.
		String id = UUIDGenerator.generate();
		MacroModule module = new MacroModule();
		module.setId(id);
		
		module.setResourceId(resourceId);
		module.setName(name);
		module.setModuleType(moduleType);
		module.setTargetName(targetName);
		module.setEventName(eventName);
		module.setMetaInfo(metaInfo);
		module.setScript(script);
		module.setDisabled(disabled);

		dao.save(module);
		return id;
	}
	
	@Override
	public void createMacroModule(String id, String resourceId, String name, ModuleType moduleType,
			String targetName, String eventName, String metaInfo,
			String script, boolean disabled) {
		assertEditable(resourceId);
		//确保文件名称不重复
		List<? extends IMacroModule> modules = dao.findModulesByResIdAndName(resourceId, name);
		if (modules != null && modules.size()>0)
		{
			throw new QuararixException(MacroErrorCode.DUPLICATE_FOLDER);
		}
		
		MacroModule module = new MacroModule();
		module.setId(id);
		module.setResourceId(resourceId);
		module.setName(name);
		module.setModuleType(moduleType);
		module.setTargetName(targetName);
		module.setEventName(eventName);
		module.setMetaInfo(metaInfo);
		module.setScript(script);
		module.setDisabled(disabled);

		dao.save(module);
	}
	
	@Override
	public MacroModule getMacroModuleById(String macroModuleId) {
		return dao.load(macroModuleId);
	}
	
	@Override
	public List<? extends IMacroModule> getMacroModules(String resourceId, String targetName, String eventName){
		return dao.findModules(resourceId, targetName, eventName);
	}
	
	
	@Override
	public List<? extends IMacroModule> getMacroModulesByResId(String resourceId) {
		return dao.findModulesByResId(resourceId);
	}
	
	@Override
	public List<? extends IMacroModule> getMacroModulesByTargetName(String targetName) {
		return dao.findModulesByTargetName(targetName);
	}

	@Override
	public List<IMacroModule> getAllMacroModules(IResourceAdapter adapter, Object resource, String targetName, String eventName)
	{
		throw new RuntimeException();
	}

	@Override
	public void removeMacroModule(String macroModuleId) {
		MacroModule macroModule = getMacroModuleById(macroModuleId);
		// An unknown id does nothing. Permission is checked against the resource stored on the
		// module, not against one supplied by the caller.
		if (macroModule == null)
			return;
		
		assertEditable(macroModule.getResourceId());
		
		dao.deleteById(macroModuleId);
	}

	@Override
	public void saveMacroModule(IMacroModule macroModule)
	{
	}

	@Override
	public void updateMacroModule(String macroModuleId, String resourceId, String name,
			String targetName, String eventName, String metaInfo,
			String script, boolean disabled) {
		// Both the target resource and the module's current resource need write access, so moving
		// a module to another resource requires rights on both.
		assertEditable(resourceId);
		
		MacroModule macroModule = dao.load(macroModuleId);
		assertEditable(macroModule.getResourceId());
		macroModule.setResourceId(resourceId);
		macroModule.setName(name);
		macroModule.setTargetName(targetName);
		macroModule.setEventName(eventName);
		macroModule.setMetaInfo(metaInfo);
		macroModule.setScript(script);
		macroModule.setDisabled(disabled);
		
		dao.update(macroModule);
	}

	@Override
	public boolean checkSameGuideName(String resourceId, String guideName) {
		// A guide named report reserves the module names report_link and report_action. The guide
		// name and both derived module names must all be free within the resource. The method
		// either returns true or throws DUPLICATE_FOLDER; it never returns false.
		String linkName = guideName+"_link";
		String actionName = guideName+"_action";
		List<? extends IMacroGuide> guides = guideDAO.findGuidesByResIdAndName(resourceId,guideName);
		if (guides != null && guides.size()>0)
		{
			throw new QuararixException(MacroErrorCode.DUPLICATE_FOLDER);
		}
		
		List<? extends IMacroModule> modules = dao.findModulesByResIdAndName(resourceId,linkName);
		if (modules != null && modules.size()>0)
		{
			throw new QuararixException(MacroErrorCode.DUPLICATE_FOLDER);
		}
		
		modules = dao.findModulesByResIdAndName(resourceId,actionName);
		if (modules != null && modules.size()>0)
		{
			throw new QuararixException(MacroErrorCode.DUPLICATE_FOLDER);
		}
		return true;
	}
	
	@Override
	public boolean checkUpdateSameGuideName(String resourceId, String guideId,
			String guideName) {
		String linkName = guideName+"_link";
		String actionName = guideName+"_action";

		IMacroGuide guide = guideDAO.load(guideId);
		// A guideId with no stored guide is rejected with the same DUPLICATE_FOLDER error.
		if(guide == null)
			throw new QuararixException(MacroErrorCode.DUPLICATE_FOLDER);
		// The guide's own link and action module ids are the only matches allowed for the derived
		// names.
		String linkId  = guide.getLinkId();
		String actionId  = guide.getActionId();
		
		int size = 0;
		List<? extends IMacroModule> modules = dao.findModulesByResIdAndName(resourceId,linkName);
		if (modules != null){
			size = modules.size();
			// Passes when no module has the name, or when exactly one does and it is the guide's
			// link module. For example, one match whose id equals linkId passes, while two
			// matches, or one match with a different id, throw.
			if (size > 1 || (size == 1 && !modules.get(0).getId().equals(linkId)))
				throw new QuararixException(MacroErrorCode.DUPLICATE_FOLDER);
		}
		
		
		modules = dao.findModulesByResIdAndName(resourceId,actionName);
		if (modules != null){
			size = modules.size();
			if (size > 1 || (size == 1 && !modules.get(0).getId().equals(actionId)))
				throw new QuararixException(MacroErrorCode.DUPLICATE_FOLDER);
		}
		return true;
	}

	@Override
	public String createMacroGuide(String name, String resourceId, String linkId, String actionId, String content, String metaInfo) {
		
		assertEditable(resourceId);
		
		//确保文件名称不重复
		List<? extends IMacroGuide> guides = guideDAO.findGuidesByResIdAndName(resourceId,name);
		if (guides != null && guides.size()>0)
		{
			throw new QuararixException(MacroErrorCode.DUPLICATE_FOLDER);
		}
		
		String id = UUIDGenerator.generate();
		MacroGuide guide = new MacroGuide();
		guide.setId(id);
		
		guide.setResourceId(resourceId);
		guide.setName(name);
		guide.setLinkId(linkId);
		guide.setActionId(actionId);
		guide.setContent(content);
		guide.setMetaInfo(metaInfo);
		
		guideDAO.save(guide);
		return id;
	}
	
	
	@Override
	public List<? extends IMacroGuide> getMacroGuidesByResId(String resourceId) {
		return guideDAO.findGuidesByResId(resourceId);
	}

	@Override
	public void removeMacroGuide(String id, boolean isDelModule) {
		MacroGuide macroGuide = getMacroGuideById(id);
		if (macroGuide == null)
			return;
		
		assertEditable(macroGuide.getResourceId());
		
		// isDelModule is passed unchanged to the DAO's delete.
		guideDAO.delete(id, isDelModule);
	}
	
	@Override
	public void updateMacroGuide(String id, String name, String resourceId, String linkId, String actionId, String content, String metaInfo) {
		// As with modules, both the new resource and the guide's current resource need write
		// access.
		assertEditable(resourceId);
		MacroGuide guide = guideDAO.load(id);
		assertEditable(guide.getResourceId());
		
		guide.setResourceId(resourceId);
		guide.setName(name);
		guide.setLinkId(linkId);
		guide.setActionId(actionId);
		guide.setContent(content);
		guide.setMetaInfo(metaInfo);
		
		guideDAO.update(guide);
	}
	
	@Override
	public MacroGuide getMacroGuideById(String macroGuideId) {
		return guideDAO.load(macroGuideId);
	}

	@Override
	public List<? extends IMacroModule> getAllMacroModules() {
		return dao.findAll();
	}

	@Override
	public List<? extends IMacroGuide> getAllMacroGuide() {
		return guideDAO.findAll();
	}

}
