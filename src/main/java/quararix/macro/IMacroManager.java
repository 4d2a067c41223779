package quararix.macro;

import java.util.List;

/**
 * 宏管理接口.
 */
public interface IMacroManager {

	/**
	 * 通过eventName在对象上获取对象
	 * @param adapter
	 * @param resource
	 * @param targetName
	 * @param eventName
	 * @return
	 */
	public List<? extends IMacroModule> getAllMacroModules(IResourceAdapter adapter,Object resource,String targetName,String eventName);

	/**
	 * 创建宏模块.
	 *
	 * @param resourceId
	 *            资源ID
	 * @param targetName
	 *            宏所在的对象
	 * @param moduleType
	 *            宏类型
	 * @param eventName
	 *            事件名称
	 * @param script
	 *            脚本内容
	 * @param name
	 *            模块名称
	 * @param metaInfo
	 *            元信息
	 * @param disabled
	 *            是否禁用
	 * @return 宏模块ID
	 */
	public String createMacroModule(String resourceId, String name, ModuleType moduleType, String targetName, String eventName, String metaInfo, String script,
			boolean disabled);

	/**
	 * 根据id创建宏模块,该接口用于导入宏使用(宏被重用有可能导致宏id重复,需要使用原来的宏id)
	 * @param id
	 * @param resourceId
	 * @param targetName
	 * @param moduleType
	 * @param eventName
	 * @param script
	 * @param name
	 * @param metaInfo
	 * @param disabled
	 */
	public void createMacroModule(String id, String resourceId, String name, ModuleType moduleType, String targetName, String eventName, String metaInfo, String script,
			boolean disabled);

	/**
	 * 删除宏
	 * @param id
	 */
	public void removeMacroModule(String id);

	/**
	 * 根据Id查找宏
	 * @param id
	 * @return
	 */
	public IMacroModule getMacroModuleById(String id);

	/**
	 * 查找某个对象绑定到某个事件上的所有宏，并按照排序值和修改时间顺序
	 *
	 * @param resourceId
	 *            资源ID
	 * @param targetName
	 *            对象名称
	 * @param eventName
	 *            事件名称
	 * @return 宏列表
	 */
	public List<? extends IMacroModule> getMacroModules(String resourceId, String targetName, String eventName);

	/**
	 * 查找某资源的所有宏
	 *
	 * @param resourceId
	 *            资源ID
	 * @return 宏模块列表
	 */
	public List<? extends IMacroModule> getMacroModulesByResId(String resourceId);

	/**
	 * 获取某个对象的所有宏，并按照设置的序列排序
	 *
	 * @param targetName
	 *            对象名称
	 * @return 宏列表
	 */
	public List<? extends IMacroModule> getMacroModulesByTargetName(String targetName);

	/**
	 * 更新宏模块
	 * @param id
	 * @param resourceId
	 * @param targetName
	 * @param eventName
	 * @param script
	 * @param name
	 * @param metaInfo
	 * @param disabled
	 */
	public void updateMacroModule(String id, String resourceId, String name, String targetName, String eventName, String metaInfo, String script, boolean disabled);

	/**
	 * 保存宏.
	 * @param model
	 */
	public void saveMacroModule(IMacroModule model);

	/**
	 * 创建操作引导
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
	 * 删除操作引导
	 * @param id
	 * @param isDelModule
	 */
	public void removeMacroGuide(String id, boolean isDelModule);
	/**
	 * 根据操作引导Id查找操作引导
	 * @param id
	 * @return
	 */
	public IMacroGuide getMacroGuideById(String id);

	/**
	 * 查找某资源的所有操作引导
	 * @param resourceId
	 * @return
	 */
	public List<? extends IMacroGuide> getMacroGuidesByResId(String resourceId);

	/**
	 * 判断操作引导是否有同名
	 * @param resourceId
	 * @param guideName
	 * @return
	 */
	public boolean checkSameGuideName(String resourceId,String guideName);
	/**
	 * 修改时判断操作引导是否有同名
	 * @param resourceId
	 * @param guideId
	 * @param guideName
	 * @return
	 */
	public boolean checkUpdateSameGuideName(String resourceId,String guideId,String guideName);

	/**
	 * Unfiltered lists of every stored module and guide.
	 */
	public List<? extends IMacroModule> getAllMacroModules();
	public List<? extends IMacroGuide> getAllMacroGuide();
}
