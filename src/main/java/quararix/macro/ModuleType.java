package quararix.macro;

/**
 * 脚本模块类型
 */
public enum ModuleType {
	/**
	 * 服务器模块
	 */
	ServerSide,
	
	/**
	 * 客户端模块
	 */
	ClientSide,
}
