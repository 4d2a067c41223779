package quararix.macro;

/**
 * 宏Outline，主要用于自动完成功能.
 */
public interface IResourceOutline {

	/**
	 * init the resource id outline.
	 */
	void init(String resId);

	/**
	 * get the resource id.
	 * @return
	 */
	String getResourceId();

	/**
	 * get the resource object type.
	 * @return
	 */
	ResourceType getResourceType();

	/**
	 * get the resource host objects name
	 * @param outlineStandard
	 * @return
	 */
	String[] getObjectNames(ModuleType outlineStandard);
	
	/**
	 * 获取对象名称对应的HostObject类型.
	 * @param name
	 * @return
	 */
	Class<? extends HostObject> getHostObjectClass(String name);
	
	/**
	 * 获取资源可用的HostObject列表. <br>
	 * 备注：与getObjectNames方法功能类似，但本方法适用于PageType为MacroDef的环境
	 *       getObjectNames只能获取用于以Action为环境的、由系统自带脚本调用的对象.
	 * @return
	 */
	Class<? extends HostObject>[] getAvailableHostObjectClasses();
}
