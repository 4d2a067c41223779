/*
 * Operation types for macro libraries, code packages and resource packs, each holding a message
 * key that getMsg turns into localized text.
 */
package quararix.macro;

import quararix.util.StringUtil;

public enum OperationType {
	

	CREATEMACROCODELIB("Newmacrocodelibrary"), UPDATEMACROCODELIB("Updatemacrolibrary"),
	DELETEMACROCODELIB("Deletemacrolibrary"), CREATEMACROCODEPACK("Newmacrocodepackage"),
	UPDATEMACROCODEPACK("Updatemacrocodepackage"), DELETEMACROCODEPACK("Deletemacrocodepackage"),
	CREATERESCOURCEPACK("Newresourcepack"), UPDATERESCOURCEPACK("Updateresourcepack"),
	DELETERESCOURCEPACK("Deleteresourcepack");
	
	private final String msgKey;
	
	OperationType(){
		msgKey = null;
	}
	
	OperationType(String msgKey) {
		this.msgKey = msgKey;
	}

	/**
	 * 获取本地化消息值
	 */
	public String getMsg() {
		// A constant built with the no-argument constructor has a null msgKey, and then no lookup
		// is made and null is returned.
		return msgKey == null ? null : StringUtil.getLanguageValue(msgKey);
	}
	
	/**
	 * 获取详细说明，格式为"name:value"
	 */
	public String getDetail() {
		String msg = getMsg();
		// For example, CREATEMACROCODELIB gives its name, a colon and the localized text; with a
		// null message only the name is returned.
		return name() + (msg == null ? "" : ":" + msg);
	}

}
