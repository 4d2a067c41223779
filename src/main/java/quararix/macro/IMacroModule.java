package quararix.macro;

/**
 * 宏.
 */
public interface IMacroModule{
	/**
	 * 获取MacroModule的主键ID
	 *
	 * @return
	 */
	public String getId();
	/**
	 * 获取MacroModule对应的资源ID
	 *
	 * @return
	 */
	public String getResourceId();
	/**
	 * 获取MacroModule中宏脚本的对象名,如"View"对象的名称为"ViewName"等
	 *
	 * @return
	 */
	public String getTargetName();
	/**
	 * 获取MacroModule中宏绑定的事件名
	 *
	 * @return
	 */
	public String getEventName();
	/**
	 * 获取MacroModule中宏脚本的真正内容
	 *
	 * @return
	 */
	public String getScript();
	/**
	 * 获取MacroModule中宏的名称
	 * @return
	 */
	public String getName();
	/**
	 * 获取MacroModule对应的模块信息
	 *
	 * @return
	 */
	public String getMetaInfo();
	/**
	 * 获取MacroModule的类型
	 * @return
	 */
	public ModuleType getModuleType();

	/**
	 * 判断宏是否被禁用
	 * @return
	 */
	public boolean isDisabled();

}
