package quararix.macro;

import java.util.List;
import java.util.Set;

import javax.xml.transform.sax.TransformerHandler;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import quararix.catalogtree.ICatalogElement;
import quararix.framework.IModule;
import quararix.macro.scriptable.HO_Logger;

/**
 * 宏服务接口.
 */
public interface IMacroService extends IModule {

	/**
	 * 触发宏服务接口.
	 */
	void fire(Object resource,String targetName, String eventName, Object[] args, boolean failOnError);

	/**
	 * Same as fire above, but runs the given scripts, each entry a pair of name and script text.
	 */
	void fire(Object resource,String targetName, String eventName, Object[] args, List<String[]> scripts, boolean failOnError);

	/**
	 * 建立宏Module step1.
	 */
	String createMacroModule(String resourceId, String name, ModuleType moduleType, String targetName, String eventName, String metaInfo, String script, boolean disabled);

	/**
	 * 建立宏Module step2.
	 */
	void createMacroModuleWithId(String id, String resourceId, String name, ModuleType moduleType, String targetName, String eventName, String metaInfo, String script, boolean disabled);

	/**
	 * 通过ID删除宏.
	 */
	void removeMacroModule(String id);

	/**
	 * 通过ID获取宏.
	 */
	IMacroModule getMacroModuleById(String id);

	/**
	 * 获取MacroModule对应的资源对象.
	 */
	ICatalogElement getResourceByMacroModuleId(String id);

	/**
	 * 通过参数获取宏列表.
	 */
	List<? extends IMacroModule> getMacroModules(String clientId, String resourceId, String targetName, String eventName);

	/**
	 * 通过参数获取宏列表（含有EventName = "*"的宏）.
	 */
	List<? extends IMacroModule> getMacroModulesWithAllEvents(String clientId, String resourceId);

	/**
	 * 获取报表页面所有宏脚本
	 * 包括当前Resource以及页面内的表单控件的宏
	 * 宏引导中可以用到
	 */
	public List<? extends IMacroModule> getAllMacroModulesWithInPage(String pageId, String targetName);
	
	/**
	 * 通过 资源ID 获取宏列表.
	 */
	List<? extends IMacroModule> getMacroModulesByResId(String resId);

	/**
	 * 通过 ObjectName 获取宏列表.
	 */
	List<? extends IMacroModule> getMacroModulesByTargetName(String targetName);

	/**
	 * 获取操作引导
	 * @param resourceId
	 * @return
	 */
	public List<? extends IMacroGuide> getMacroGuidesByResId(String resourceId);

	/**
	 * 更新宏MacroModule.
	 */
	void updateMacroModule(String id, String resourceId, String name, String targetName, String eventName, String metaInfo, String script, boolean disabled);

	/**
	 * 获取资源的outline类型集合.e.g:simple_grid,olap
	 */
	Set<String> getOutlineTypes();

	/**
	 * 获取对象列表.
	 */
	String[] getObjectNames(String resId, ModuleType moduleType);
	
	/**
	 * 获取事件列表
	 */
	List<String[]> getEventNames(String resId, String targetName, ModuleType moduleType);

	/**
	 * 获取资源里有效的对象和事件列表.
	 */
	HelpNode getMacroHelp(String resourceId, ModuleType moduleType, String targetName, String eventName);

	/**
	 * 获取公共脚本
	 * @param packageName
	 * @param libraryName
	 * @param moduleName
	 * @return
	 */
	IMacroModule getLibraryModule(String[] packageName, String libraryName, String moduleName);

	/**
	 * 创建脚本包(包含规则信息).
	 */
	public String createMacroPackage(String parentId, String name, String alias, String desc);

	/**
	 * 根据ID删除宏脚本包.
	 */
	public boolean removeMacroPackage(String id);

	/**
	 * 修改宏脚本包信息(name,desc).
	 */
	public boolean updateMacroPackage(String id, String alias, String desc);

	/**
	 * 根据ID返回宏脚本包.
	 */
	public IMacroPackage getMacroPackageById(String id);

	/**
	 * 创建脚本包(无规则信息).
	 */
	public String createMacroLibrary(String parentId, String name, String alias, String desc);

	/**
	 * 根据ID删除宏脚本包(无规则).
	 */
	public boolean removeMacroLibrary(String id);

	/**
	 * 修改宏脚本包信息(name,desc).
	 */
	public boolean updateMacroLibrary(String id, String alias, String desc);

	/**
	 * 根据ID获取宏脚本.
	 */
	public IMacroLibrary getMacroLibraryById(String id);

	/**
	 * 根据 操作引导ID 删除操作引导
	 * @param id
	 * @param isDelModule
	 */
	public void removeMacroGuide(String id, boolean isDelModule);

	/**
	 * 更新操作引导
	 * @param id
	 * @param resourceId
	 * @param linkId
	 * @param actionId
	 * @param name
	 * @param content
	 * @param metaInfo
	 */
	public void updateMacroGuide(String id, String name, String resourceId, String linkId, String actionId, String content, String metaInfo);

	/**
	 * 新建操作引导
	 * @param resourceId
	 * @param linkId
	 * @param actionId
	 * @param name
	 * @param content
	 * @param metaInfo
	 * @return
	 */
	public String createMacroGuide(String name, String resourceId, String linkId, String actionId, String content, String metaInfo);

	/**
	 * 根据操作引导id查找操作条埋
	 * @param id
	 * @return
	 */
	public IMacroGuide getMacroGuideById(String id);

	/**
	 * 查找同类型的宏
	 * @param resourceId
	 * @param moduleName
	 * @param moduleType
	 * @return
	 */
	 public String findCommonModule(String resourceId,String moduleName,ModuleType moduleType) ;

	/**
	 * @param isUniversalConsole
	 * @return
	 */
	public String flushMacroConsole(boolean isUniversalConsole);

	/**
	 * 新建资源包
	 * @param parentId
	 * @param name
	 * @param alias
	 * @param desc
	 * @param type
	 * @param matcherDefine
	 * @return
	 */
	public String createResourcePack(String parentId, String name, String alias, String desc, String type, String matcherDefine);

	/**
	 * 获取资源包
	 * @param id
	 * @return
	 */
	public IResourcePack getResourcePackById(String id);

	/**
	 * 删除资源包
	 * @param id
	 */
	public void deleteResourcePack(String id);

	/**
	 * 更新资源包
	 * @param id
	 * @param name
	 * @param alias
	 * @param desc
	 * @param type
	 * @param matcherDefine
	 * @param prematcherDefine
	 */
	public void updateResourcePack(String id, String name, String alias, String desc, String type, String matcherDefine, String prematcherDefine);

	/**
	 * 根据资源类型获取资源列表
	 * @param type
	 * @return
	 */
	public List<? extends IResourcePack> getResourcePacksByType(String type);

	/**
	 * 导入宏脚本
	 * @param module
	 */
	public void importMacroModule(Element module);

	/**
	 * 导入操作引导
	 * @param guide
	 */
	public void importMacroGuide(Element guide);

	/**
	 * 导出宏脚本
	 * @param module
	 * @param handler
	 * @throws SAXException
	 */
	public void createMacroModuleElement(IMacroModule module, TransformerHandler handler) throws SAXException;

	/**
	 * 导出操作引导
	 * @param guide
	 * @param handler
	 * @throws SAXException
	 */
	public void createMacroGuideElement(IMacroGuide guide, TransformerHandler handler) throws SAXException;

	/**
	 * 根据资源ID获取所有宏Module的脚本
	 * @param resourceId
	 */
	public String getMacroContentByResourceId(String resourceId);

	/**
	 * 获取宏脚本中所有资源ID(包含依赖资源ID)
	 * @param content
	 * @return
	 */
	public List<String> getResourceIdsFromContent(String content);

	/**
	 * 注册模块关联
	 * @param clientId
	 * @param moduleId
	 */
	public void addAssociatedModule(String clientId, String moduleId);

	/**
	 * 注销模块关联
	 * @param clientId
	 */
	public void removeAssociatedModule(String clientId);

	/**
	 * 注册宏监听器
	 * @param listener
	 */
	public void addMacroListener(IMacroListener listener);

	/**
	 * 获取所有宏
	 * @return
	 */
	public List<? extends IMacroModule> getAllMacroModules();

	/**
	 * 注册自定义的Outline
	 * 自定义Outline用于为宏脚本编辑器提供自动完成功能
	 *
	 * @param resourceType
	 * @param outlineClass
	 */
	public void registerOutline(String resourceType, Class<? extends IResourceOutline> outlineClass);

	/**
	 * 通过旧资源ID生成新资源ID的宏脚本, 返回保存新的宏脚本的ID集合
	 * @param oldResId
	 * @param newResId
	 * @return
	 */
	public List<String> saveAsMacroModules(String oldResId, String newResId);

	/**
	 * 注册自定义的Adapter
	 * 自定义Adapter用于在在运行脚本时用来生成脚本上下文
	 * @param resourceType
	 * @param adapterClass
	 */
	public void registerAdapter(String resourceType, Class<? extends IResourceAdapter> adapterClass);

	/**
	 * Builds the outline for a resource, used for editor auto-completion.
	 */
	IResourceOutline createOutline(String resourceId);

	/**
	 * Logger handed to scripts when an adapter supplies none of its own.
	 */
	HO_Logger createDefaultLogger();

	/**
	 * Host object classes made available to scripts in page contexts.
	 */
	public void registerPageAvailableHostObjectClasses(Class<? extends HostObject>[] hostObjectClasses);

	/**
	 * 获取资源的生命事件列表和其他事件列表
	 * @param clientId
	 * @param resourceId
	 * @param targetName
	 * @param eventNames
	 * @return
	 */
	public List<List<? extends IMacroModule>> getMacroModulesEvents(String clientId, String resourceId, String targetName, List<String> eventNames);

	/**
	 * Helpers asked by type through accept to decide resource pack membership.
	 */
	public List<IResourcePackageHelper> getResourcePackageHelpers();
	
}
