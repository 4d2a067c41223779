/*
 * Macro error codes whose text is a message looked up by each constant's name.
 */
package quararix.macro;

import quararix.util.MessageHelper;

public enum MacroErrorCode {
	DUPLICATE_FOLDER;

	private static final MessageHelper helper;

	static {
		helper = MessageHelper.getInstance(MacroErrorCode.class);
	}

	public String toString() {
		return helper.getMessage(name());
	}
}
