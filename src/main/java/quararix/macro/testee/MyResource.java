/*
 * Test resource whose message can be read only once: setMessage stores a text, and the next
 * getMessage returns it and clears it.
 */
package quararix.macro.testee;

import quararix.macro.ResourceType;
import quararix.macro.scriptable.HO_Resource;

@SuppressWarnings("serial")
public class MyResource implements HO_Resource {

	private String message;

	/**
	 * Returns the stored message and resets it to null, so setMessage("a") followed by two calls
	 * yields "a", then null.
	 */
	public String getMessage() {
		String ret = message;
		message = null;
		return ret;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getId() {
		return "MyResourceId";
	}

	public ResourceType getResourceType() {
		return ResourceType.MyResource;
	}

	public String getClientId() {
		return "MyClientId";
	}
}
