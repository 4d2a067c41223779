/*
 * Singleton that writes macro operation entries to the log module from MacroService, tagged with
 * the current user's name, alias and session id.
 */
package quararix.macro;

import org.apache.log4j.Logger;

import quararix.repository.IOperationLogModule;
import quararix.util.CatalogElementType;
import quararix.util.StringUtil;

public class OperationLog {
	private static final String VERSION = "$Revision: 1.4 $";

	private static Logger log = Logger.getLogger(OperationLog.class);

	private static OperationLog operationLog = new OperationLog();

	public static OperationLog getInstance() {
        return operationLog;
    }

 	private OperationLog() {

 	}

	/**
	 * 日志
	 * @param resType 资源类型
	 * @param resId 资源ID
	 * @param resAlias 资源名称
	 * @param remark 备注
	 * @param operationType 日志类型
	 */
	public void addOperationLog(CatalogElementType resType, String resId, String resAlias, String remark, OperationType operationType){
 		String logDetail = "";
 		// The switch has only a default branch, so every resource type logs the same localized
 		// unrecognized-type text; resId, resAlias and remark go unused.
 		switch(resType){
 		default:
 			logDetail = StringUtil.getLanguageValue("Unrecognizedresourcetype");
 			addOperationLog(operationType,logDetail);
 			return ;
 		}

 	}


	/**
	 * 日志
	 * @param type 日志类型
	 * @param detail 描述信息
	 */
	public void addOperationLog(OperationType type,String detail){
 		IOperationLogModule operationLogModule = MacroService.getInstance().getLogModule();

 		// The state module must return a current user and a session, since both are dereferenced
 		// here.
 		String userName = MacroService.getInstance().getStateModule().getCurrentUser().getName();
		String userAlias = MacroService.getInstance().getStateModule().getCurrentUser().getAlias();
		String sessionId = MacroService.getInstance().getStateModule().getSession().getId();

 		// An entry is written only when the log module enables this operation type's name;
 		// otherwise the call does nothing.
 		if (operationLogModule.isWirteLog(type.name())){
 			operationLogModule.addOperationLog(userName,userAlias,type.getMsg(),detail,sessionId);
 		}
 	}

}
