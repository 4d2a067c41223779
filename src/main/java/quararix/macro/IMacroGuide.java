package quararix.macro;

/**
 * 操作引导
 */
public interface IMacroGuide{

	/**
	 * get ID
	 * @return
	 */
	public String getId();
	/**
	 * get Name
	 * @return
	 */
	public String getName();
	/**
	 * get ResourceId
	 * @return
	 */
	public String getResourceId();
	/**
	 * get LinkId
	 * @return
	 */
	public String getLinkId();
	/**
	 * get ActionId
	 * @return
	 */
	public String getActionId();
	/**
	 * get content
	 * @return
	 */
	public String getContent();
	/**
	 * get MetaInfo
	 * @return
	 */
	public String getMetaInfo();
}
