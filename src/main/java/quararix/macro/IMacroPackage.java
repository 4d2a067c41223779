package quararix.macro;

/**
 * 宏资源包
 */
public interface IMacroPackage{

	/**
	 * 获取宏资源包id
	 * @return
	 */
	public String getId();

	/**
	 * 获取宏资源包名称
	 */
	public String getName();

	/**
	 * 获取宏资源包别名
	 */
	public String getAlias();

	/**
	 * 获取宏资源包描述
	 */
	public String getDesc();
}
