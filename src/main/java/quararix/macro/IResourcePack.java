package quararix.macro;

import java.util.HashMap;

/**
 * Resource pack
 */
public interface IResourcePack {
	/**
	 * get id.
	 * @return
	 */
	public String getId();

	/**
	 * get name
	 * @return
	 */
	public String getName();

	/**
	 * get alias
	 * @return
	 */
	public String getAlias();

	/**
	 * get desc
	 * @return
	 */
	public String getDesc();

	/**
	 * get resourcePackageType
	 * @return
	 */
	public String getType();

    /**
     * get matcherDefine
     * @return
     */
	public String getMatcherDefine();

	/**
	 * check Macro Match
	 * @param obj
	 */
	public boolean matches(Object obj);

	/**
	 * Matches the model
	 * @param map
	 * @return
	 */
	public boolean matches(HashMap<String, String> map);
}
