/*
 * Implements HO_Application with window and OLAP-query opening that do nothing; only
 * getApplicationName returns a value, the same fixed string on every call.
 */
package quararix.macro;

import quararix.macro.scriptable.HO_Application;

/**
 * Default  Application Class.
 * @see quararix.macro.scriptable.HO_Application
 */
public class DefaultApplication implements HO_Application {

	@Override
	public void openURL(String url, String postData, String windowName,
			String windowFeatures) {
	}

	@Override
	public void openOlapQuery(String ccdId, Object parameters) {
	}

	@Override
	public String getApplicationName() {
		return "BIV5";
	}

}
