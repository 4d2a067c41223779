package quararix.macro;

import java.util.Set;

/**
 * Lets each resource pack type plug in its own membership and fixed-ID rules.
 */
public interface IResourcePackageHelper {
	/**
	 * 根据资源包类型 判断是否处理该资源包
	 * @param resourcePackageType
	 * @return
	 */
	boolean accept(String resourcePackageType);
	
	/**
	 * 判断obj的匹配规则是否满足条件，从而确定是否加入到资源包中
	 * @param obj
	 * @param matcherDefine
	 * @return
	 */
	boolean match(Object obj, MacroMatcherDefine  matcherDefine);
	
	/**
	 * 根据matcherDefine 返回固定资源的ID列表
	 * @return
	 */
	Set<String> getMatcherReportIds(MacroMatcherDefine matcherDefine);
}
