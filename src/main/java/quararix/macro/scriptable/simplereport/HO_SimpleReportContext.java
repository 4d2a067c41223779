/*
 * Declares the report context that the report events take as their second argument type. It offers
 * a put and get pair keyed by parameter name, along with ways to open reports or a URL. openReport
 * and openReportWithExtraFields return an HO_SimpleReport, while the new-window and URL openers
 * return nothing.
 */
package quararix.macro.scriptable.simplereport;

import quararix.macro.ClientSide;
import quararix.macro.HostObject;
import quararix.macro.Tips;

@Tips(value = "${HO_SimpleReportContext}")
@ClientSide
public interface HO_SimpleReportContext extends HostObject{
	@Tips(value = "${HO_SimpleReportContext_put}")
	@ClientSide
	void put(String strParamName, Object value);
	
	@Tips(value = "${HO_SimpleReportContext_get}")
	@ClientSide
	Object get(String strParamName);
	
	@Tips(value = "${HO_SimpleReportContext_openReport}")
	@ClientSide
	HO_SimpleReport openReport(String reportIdOrName);
	
	@Tips(value = "${HO_SimpleReportContext_openReportInNewWindow}")
	@ClientSide
	void openReportInNewWindow(String reportIdOrName, Object linkObj);
	
	@Tips(value = "${HO_SimpleReportContext_openReportWithExtraFields}")
	@ClientSide
	HO_SimpleReport openReportWithExtraFields(String name, Object linkObj, Object linkObjEx, String strIndex);
	
	@Tips(value = "${HO_SimpleReportContext_openURL}")
	@ClientSide
	void openURL(String url, Object params, String encoding, String vModelObj);
}
