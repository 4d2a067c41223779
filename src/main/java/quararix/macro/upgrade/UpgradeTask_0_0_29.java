/*
 * Converts every row of t_dp_pageinteract into a generated client-side script and stores it in
 * t_macromodule. For each rule, updatePageInteractConfig reads its columns, its parameter mappings
 * from t_dp_parammapping and a marker in t_resourcepack. It then builds the script in two parts: a
 * main function from createMainFun and a callback from createCallbackScript, which calls the
 * open-module, parameter-setting and condition helpers. Field and parameter ids in the old data
 * become display names through getTreeNodeAlias lookups in t_restree. insertMacro deletes any
 * macro already tied to the target resource id before inserting the new one, with a separate CLOB
 * path for Oracle. The hasCreateParamInfo field is state shared across calls: the parameter
 * helpers set it and createParamInfoScript reads it, so the order of those calls matters.
 */
package quararix.macro.upgrade;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import quararix.macro.ModuleType;
import quararix.repository.UpgradeTask;
import quararix.util.DBType;
import quararix.util.StringUtil;
import quararix.util.UUIDGenerator;

/**
 * Extends UpgradeTask. doUpgrade runs the conversion and getNewVersion reports the version string,
 * and the single instance field carries state across every rule converted by one instance.
 */
public class UpgradeTask_0_0_29 extends UpgradeTask {
	private static final Logger log = Logger.getLogger(UpgradeTask_0_0_29.class);
	/**
	 * Set to true by createParamSettingScript whenever it emits a createParamInfo call, and read
	 * by createParamInfoScript to decide whether to emit that helper. Nothing sets it back to
	 * false, so after the first rule that needs the helper, every later script also gets it,
	 * including scripts that never call it.
	 */
	private boolean hasCreateParamInfo = false;
	/**
	 * Returns true when the whole table is walked without a SQLException escaping. Failures inside
	 * insertMacro and getTreeNodeAlias are logged there and do not change this result.
	 */
	public boolean doUpgrade(Connection conn, DBType type) {
		try {
			updatePageInteractConfig(conn, type);
			return true;
		} catch (SQLException e) {
			log.error("Error",e);
		}
		return false;
	}
	
	private void updatePageInteractConfig(Connection conn, DBType type) throws SQLException
	{
		// The query has no WHERE clause, so each interaction rule in the table yields at least one
		// macro, and two when its pack description carries an extra id.
		String sql = 
			"select c_id, c_name, c_alias, c_desc, "
			+" c_condition, c_srcreport,c_columnname,c_tarreport,c_openmode, c_triggercondition,c_triggervalue,c_onlyhead,c_srctype,c_tartype, c_conditionhtml"
			+" from t_dp_pageinteract";
		PreparedStatement prep = conn.prepareStatement(sql);
		ResultSet rs = prep.executeQuery();
		while(rs.next())
		{
			// rsPrep is still null when it is passed to getTreeNodeAlias and createMainFun, and is
			// reused below for the t_resourcepack query. The helpers that receive it open their
			// own statements for the lookups.
			PreparedStatement rsPrep=null;
			String interactId = rs.getString("c_id");		//跳转规则ID
			String name = rs.getString("c_name");			//跳转规则名称
			String srcReport = rs.getString("c_srcreport");	//跳转规则所在性能监控ID
			String columnId = rs.getString("c_columnname");	//性能监控指标ID
			String tarReport = rs.getString("c_tarreport");	//跳转目标页面/报表Id
			String openMode = rs.getString("c_openmode");	//打开模块
			String srcType = rs.getString("c_srctype");	//所在过程报表类型
			String tarType = rs.getString("c_tartype");		//目标报表类型
			String alias = rs.getString("c_alias");			//跳转规则别名
			// A null or empty alias falls back to the rule name. The resulting value becomes the
			// macro name, the popup menu label and the alias of the generated menuItem object.
			if(null == alias || "".equals(alias))
				alias = name;
			String condition = rs.getString("c_condition");  //跳转规则满足条件
			String triggerCondition = rs.getString("c_triggercondition");
			String onlyHead = rs.getString("c_onlyhead");
			// Display name of the rule's column, taken from the t_restree alias or name. It is ""
			// when no row matches, and that value is then written into every link call.
			String columnName = getTreeNodeAlias(conn,rsPrep,columnId);
			List<Map<String, String>> paramMappingList =getParamMapping(conn,interactId,srcType);
			//判断历史版本有没有自动执行规则
			boolean execDefault = false;
			String newId = "";//创建脚本模块所需要的ID
			// t_resourcepack is looked up by the rule's own id. The prefix of its c_desc decides
			// whether the generated script registers an automatic command.
			String resSql="select c_desc from t_resourcepack where c_id = ?";
			ResultSet rsPack = null;
			rsPrep = conn.prepareStatement(resSql);
			rsPrep.setString(1, interactId);
			rsPack = rsPrep.executeQuery();
			while(rsPack.next()){
				String desc = rsPack.getString("c_desc");
				if(null != desc && desc.startsWith("autoCmd::&&&")){
					execDefault = true;
					// The prefix "autoCmd::&&&" is 12 characters long, so this keeps the text
					// between the prefix and the first "&&&:". For example,
					// "autoCmd::&&&abc&&&:rest" gives "abc". A desc that starts with the prefix
					// but has no "&&&:" after it gives no new id.
					int end = desc.indexOf("&&&:", 12);
					newId = end == -1 ? "" : desc.substring(12,end);
				}else if(null != desc && desc.startsWith("autoCmd:&&")){
					execDefault = true;
				}
			}
			
			// The macro body is the main function followed by the callback script. main refers to
			// callback (for chart sources) or me (for simple reports), and both are defined in the
			// second part.
			StringBuffer sb = new StringBuffer();
			sb.append(createMainFun(srcType,columnName,alias,execDefault,onlyHead,triggerCondition,condition,conn,rsPrep));  //创建main方法
			sb.append(createCallbackScript(srcType,alias,tarReport,openMode,tarType,srcReport, srcType,interactId,paramMappingList,onlyHead));					   //创建打开模块的脚本
			
			String script =sb.toString();
			// Simple reports hook into table rendering, and every other source type gets the
			// chart-click event.
			String eventType="onClickChart";
			if("SIMPLE_REPORT".equals(srcType))
				eventType="onRenderTable";
			insertMacro(conn, type, alias, script, srcReport,eventType,interactId);
			// When the old rule carried an id inside "autoCmd::&&&…&&&:", a second macro is
			// written under that id. It has the same click behaviour but no automatic command,
			// because execDefault is passed as false.
			if(!"".equals(newId)){
				StringBuffer newSb = new StringBuffer();
				newSb.append(createMainFun(srcType,columnName,alias,false,onlyHead,triggerCondition,condition,conn,rsPrep));  //创建main方法
				newSb.append(createCallbackScript(srcType,alias,tarReport,openMode,tarType,srcReport, srcType,interactId,paramMappingList,onlyHead));					   //创建打开模块的脚本
				insertMacro(conn, type, alias, newSb.toString(), srcReport,eventType,newId);
			}
			// Closed only after both inserts, because rsPrep is the statement reused for the pack
			// query.
			rsPack.close();
			rsPrep.close();
		}
		rs.close();
		prep.close();
	}
	
	/**
	 * Builds the entry function. For SIMPLE_REPORT it registers a link on the column named
	 * columnAlias: a title link when onlyHead is "1", a filter link with the converted condition
	 * when one exists, and otherwise a plain column link, plus an auto command when execDefault is
	 * true. For every other type it adds a popup menu item labelled inName that invokes callback,
	 * passing execDefault as the aotuCmd flag.
	 */
	private String createMainFun(String  srcType,String columnAlias,
			String inName,boolean execDefault,String onlyHead,String triggerCondition,
			String condition,Connection conn, PreparedStatement prep){
		StringBuffer script = new StringBuffer();
		if("SIMPLE_REPORT".equals(srcType)){

			script.append("function main(simpleReport, simpleReportContext) {;\n");
			if("1".equals(onlyHead)){
				script.append("    simpleReport.addTitleLinkByAlias(\"").append(columnAlias).append("\",me);\n");
			}else{
				if(null != condition && !condition.equals("")){
					String newCond = createSimpleReportConditionScript(condition,conn,prep);
					// newCond is placed as is inside a double-quoted script string, so it keeps
					// the condition's own operators, for example Amount>100.
					script.append("    var filter = \"").append(newCond).append("\";\n");
					script.append("    simpleReport.addFilterLinkByAlias(\"").append(columnAlias).append("\",me,filter);\n");
				}else
					script.append("    simpleReport.addColumnLinkByAlias(\"").append(columnAlias).append("\",me);\n");
			}
			
			if(execDefault){
				script.append("    // ").append(StringUtil.getLanguageValue("Addanautomaticexecutionmacro")).append("\n")
					  .append("    simpleReport.addAutoCmdByAlias(\"").append(columnAlias).append("\",\"").append(inName).append("\");\n");
			}
			script.append("}\n");
		}		
		else{
			script.append("var jmUtils = use(\"system.utils.JMClientUtils\");\n")
				  .append("function main(popupMenu,meterReport) {\n")
				  .append("    if(!popupMenu || !meterReport)\n")
				  .append("        return;\n")
				  .append("    // ").append(StringUtil.getLanguageValue("Addanautomaticexecutionmacro")).append("\n");
			// append(boolean) writes the literal true or false, giving script text such as var
			// aotuCmd = false;.
			script.append("    var aotuCmd = ").append(execDefault).append(";\n");
			if(null != condition && !condition.equals(""))
				script.append(createMeterConditionScript(condition,conn,prep));
			script.append("    popupMenu.addMenuItem(\"").append(inName).append("\", \""+inName+"\", \"\", callback,aotuCmd);\n");
			script.append("}\n");
		}
		return script.toString();
	}
	
	/**
	 * Builds the code that runs when the link or menu item is used: a menuItem object with a
	 * callback property for SIMPLE_REPORT, and otherwise a top-level callback function. The body
	 * first locates or prepares the target through createOpenModuleCode, then moves parameter
	 * values through createParamSettingScript, and finally ends with an action chosen by
	 * openModule.
	 */
	private String createCallbackScript(String  srcType,String inName,
			String targetId,String openModule,String tReportType,String sReportId,
			String sReportType, String interactId,List<Map<String, String>> list,String onlyHead){
		StringBuffer sb = new StringBuffer();
		if("SIMPLE_REPORT".equals(srcType)){
			sb.append("var menuItem = {\n")
			  .append("alias: \"" + inName + "\",\n")
			  .append("callback: function(simpleReport,simpleReportContext,page,pageContext) {\n");
			if("1".equals(onlyHead)){
				sb.append("    if ( typeof(page) == \"undefined\" ){\n")
				  .append("        simpleReport.onLinkClick.fire( me );\n")
				  .append("        return;\n")
				  .append("    }\n");
			}
			sb.append("    simpleReport.writeParamsToContext();\n\n");
		}else{
			sb.append("// ").append(StringUtil.getLanguageValue("Clickonthejumprulesmenucallbackfunctiontriggered")).append("\n")
			  .append("function callback(meterReport,page,pageContext) {\n");
		}
		// targetResId is declared first because every open-module branch and every navigation call
		// below reads it.
		sb.append("    var targetResId = \"").append(targetId).append("\";\n");
		sb.append(createOpenModuleCode(openModule,tReportType,sReportId,srcType, list));
		
		// This must run before createParamInfoScript at the end of this method, because it is what
		// sets hasCreateParamInfo for this script, as does createOpenPageInSlotScript.
		sb.append(createParamSettingScript(list,sReportType,openModule,false));
		
		// Modes 4, 3 and 6 finish by passing the paramsInfo array to a page navigation call. These
		// are the same modes for which createOpenModuleCode declared paramsInfo and
		// createParamSettingScript pushes into it.
		if("4".equals(openModule)){
			sb.append("    // ").append(StringUtil.getLanguageValue("Openanewpage")).append("\n")
			  .append("    pageContext.openPageById(targetResId,paramsInfo);\n")
		      .append("}\n\n");
		}
		else if("3".equals(openModule)){
			sb.append("    // ").append(StringUtil.getLanguageValue("Inthenewwindowtoopentheresource")).append("\n")
			  .append("    page.openResourceInNewWindow(targetResId,paramsInfo);\n")
			  .append("}\n\n");
		}else if("6".equals(openModule)){
			sb.append("    // ").append(StringUtil.getLanguageValue("Inthenewwindowtoopentheresource")).append("\n")
			  .append("    page.openPageInNewWindowWithExternalCall(targetResId,paramsInfo);\n")
			  .append("}\n\n");
		}else{
			// Modes 1, 2 and 5 reach this branch and use the portlet variable that
			// createOpenModuleCode declared for them, committing the filled values and refreshing.
			sb.append("    // ").append(StringUtil.getLanguageValue("Setsthevalueoftheparametertoareportobject")).append("\n")
			  .append("    portlet.commitParamValue();\n")
			  .append("    portlet.refreshData();\n")
			  .append("}\n");
		}
		
		// Closes the "var menuItem = {" object opened above and binds it to "me", which the main
		// function passes to the add…Link calls. The caller passes srcType here as well, so this
		// condition matches the one that opened the object.
		if("SIMPLE_REPORT".equals(sReportType)){
			sb.append("}\n")
			  .append("var me = menuItem;\n");
		}
		// Mode 5 needs the openPageInSlot function that its open-module code calls when the target
		// dashlet is absent. A SQLException here is only printed, and the function is then left
		// out of the script.
		if("5".equals(openModule)){
			try {
				sb.append("\n").append(createOpenPageInSlotScript(openModule,tReportType,sReportId,srcType,interactId, list));//嵌入页面
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		// Appended last, so it sees the flag as set by both parameter passes, including the
		// collecting pass inside openPageInSlot.
		sb.append(createParamInfoScript());
		
		return sb.toString();
	}
	
	/**
	 * Emits the part of the callback that finds or prepares the target for openModule. Mode 1
	 * finds a dashlet showing targetResId and opens one beside the source slot if none exists.
	 * Mode 2 replaces the content of the dashlet in the source report's own slot. Modes 3, 4 and 6
	 * only declare paramsInfo, and mode 5 hands off to openPageInSlot and returns. Any other value
	 * yields an empty string.
	 */
	private String createOpenModuleCode(String openModule,String tReportType,String sReportId, String srcType, List<Map<String, String>> list) {
		StringBuffer sb = new StringBuffer();
		if("1".equals(openModule)){
			sb.append("    // ").append(StringUtil.getLanguageValue("Setsthevalueoftheparametertoareportobject")).append("\n")
			  .append("    var dashlet = page.findDashletByReportId(targetResId);\n")
			  .append("    // ").append(StringUtil.getLanguageValue("Addingdashletinthenewlocation")).append("\n")
			  .append("    if(!dashlet){\n")
			  .append("        // ").append(StringUtil.getLanguageValue("Getsthelocationofthesourceresourceinformation")).append("\n")
			  .append("        var slot = page.findSlot(\"").append(sReportId).append("\");\n")
			  .append("        if(!slot)\n")
			  .append("            return;\n\n")
			  .append("        dashlet = page.openPortletInSlot(targetResId,\"").append(tReportType).append("\",slot.slotId+1,slot.indexInSlot);\n");
			// Merge calls are emitted only inside the branch that has just created the dashlet, so
			// an existing dashlet is not merged again.
			sb.append(createMergeParamToPublicScript(list));
			sb.append("    }\n")
			  .append("    if(!dashlet)\n")
			  .append("        return;\n\n")
			  .append("    var portlet = dashlet.currentPortlet;\n\n");
		}else if("2".equals(openModule)){
			sb.append("    // ").append(StringUtil.getLanguageValue("Getsthelocationofthesourceresourceinformation")).append("\n")
			  .append("    var slot = page.findSlot(\"").append(sReportId).append("\");\n")
			  .append("    if(!slot)\n")
			  .append("        return;\n\n")
			  .append("    // ").append(StringUtil.getLanguageValue("Finddashletbypositionandrefresh")).append("\n")
			  .append("    var dashlet = page.findDashletBySlotId(slot.slotId").append(",slot.indexInSlot);\n");
			sb.append("    // ").append(StringUtil.getLanguageValue("Dashletdoesnotexist")).append("\n")
			  .append("    if(!dashlet)\n")
			  .append("        return;\n")
			  .append("    // ").append(StringUtil.getLanguageValue("Replacethedashletcontent")).append("\n")
			  .append("    if(dashlet.currentPortletId != targetResId){\n")
			  .append("        dashlet.openOtherPortlet(targetResId,\"").append(tReportType).append("\");\n\n");
			sb.append(createMergeParamToPublicScript(list));
			sb.append("    }\n")
			  .append("    var portlet = dashlet.currentPortlet;\n\n");
		}else if("4".equals(openModule)){
			sb.append("    // ").append(StringUtil.getLanguageValue("Obtainparametervaluesfirst")).append("\n")
			  .append("    var paramsInfo = new Array();\n");
		}else if("5".equals(openModule)){
			sb.append("    // ").append(StringUtil.getLanguageValue("Finddashletbypositionandrefresh")).append("\n")
			  .append("    var dashlet = page.findDashletByReportId(targetResId);\n")
			  .append("    // ").append(StringUtil.getLanguageValue("Openpageinnewlocation")).append("\n")
			  .append("    if(!dashlet){\n")
			  .append("        openPageInSlot(targetResId,");
			sb.append(createTypeScript(srcType));
			sb.append(");\n")
			  .append("        return;\n")
			  .append("    }\n")
			  .append("    if(!dashlet)\n")
			  .append("        return;\n\n")
			  .append("    var portlet = dashlet.currentPortlet;\n\n");
		}else if("3".equals(openModule) || "6".equals(openModule)){
			sb.append("    // ").append(StringUtil.getLanguageValue("Defineparameterobjectlist")).append("\n")
			  .append("    var paramsInfo = new Array();\n");
		}
		return sb.toString();
	}


	/**
	 * Returns "" until some earlier createParamSettingScript call has set hasCreateParamInfo. It
	 * is called once per callback, so each script gets the helper at most once, at its end.
	 */
	private String createParamInfoScript() {
		StringBuffer sb = new StringBuffer();
		if(!hasCreateParamInfo)
			return "";
		else{
			// mergeType is optional in the generated helper: the three-argument calls made for
			// modes 3, 4 and 6 leave groupType unset.
			sb.append("// ").append(StringUtil.getLanguageValue("Createaparameterinformation")).append("\n")
			  .append("function createParamInfo(name, value, disValue,mergeType){\n")
			  .append("    var paramInfo = new Object();\n")
			  .append("    paramInfo.name = name;\n")
			  .append("    paramInfo.value = value;\n")
			  .append("    paramInfo.displayValue = disValue;\n")
			  .append("    if(mergeType)\n")
			  .append("        paramInfo.groupType = mergeType;\n")
			  .append("    return paramInfo;\n")
			  .append("}");
		}
		return sb.toString();
	}


	/**
	 * For each mapping with a non-empty mapping id and a group type of groupByName or groupById,
	 * emits a page.mergeParamToPublic call for the new dashlet's portlet. Other mappings produce
	 * nothing, and an empty list leaves only the header comment line. The generated code expects
	 * targetResId and dashlet to be in scope.
	 */
	private String createMergeParamToPublicScript(List<Map<String, String>> list) {
		StringBuffer sb = new StringBuffer();
		sb.append("        // ").append(StringUtil.getLanguageValue("Combinedtopublicparameters")).append("\n");
		for (Map<String, String> map : list) {
			String paramName = map.get("c_parameterid");
			String mappingId = map.get("c_mappingid");
			String mergeType = map.get("c_paramgrouptype");
			if(!mappingId.equals(""))
				if(null != mergeType && (mergeType.equals("groupByName") || mergeType.equals("groupById")))
					sb.append("        page.mergeParamToPublic(\"").append(paramName).append("\",targetResId,dashlet.currentPortlet,\"").append(mergeType).append("\");\n");
		}
		return sb.toString();
	}


	/**
	 * Emits one block per mapping that reads a value from the source report and passes it on.
	 * BizViewOutField mappings read the current field value, while other mappings read a parameter
	 * object from simpleReportContext or meterReport. With collectParams, or for open modes 3, 4
	 * and 6, the value is wrapped by createParamInfo and pushed to paramsInfo, which sets
	 * hasCreateParamInfo. Otherwise the value is written straight into portlet. Only collecting
	 * passes include mergeType.
	 */
	private String createParamSettingScript(List<Map<String, String>> list,  String sReportType, String openModule, boolean collectParams) {
		StringBuffer sb = new StringBuffer("    // ").append(StringUtil.getLanguageValue("Setorcollectparametervalues")).append("\n");
		for (Map<String, String> map : list) {
			String paramName = map.get("c_parameterid");
			String mappingId = map.get("c_mappingid");
			String mergeType = map.get("c_paramgrouptype");
			String mappingType = map.get("mappingType");
			if("BizViewOutField".equals(mappingType)){
				// sReportType is dereferenced here, so a non-null type is required. Both callers
				// pass the rule's c_srctype.
				if(sReportType.equals("SIMPLE_REPORT"))
					sb.append("    var realValue = simpleReport.getCurrentFieldRealValue(\"").append(mappingId).append("\");\n");
				else
					sb.append("    var realValue = meterReport.getCurrentFieldValue(\"").append(mappingId).append("\").value;\n");
				sb.append("    if(realValue){\n");
				if(collectParams){
					hasCreateParamInfo = true;
					sb.append("        var paramInfo = createParamInfo(\"").append(paramName).append("\",realValue,\"\",\"").append(mergeType).append("\");\n")
				  	  .append("        paramsInfo.push(paramInfo);\n");}
				else{
					if(!"3".equals(openModule) && !"6".equals(openModule) && !"4".equals(openModule)){
						sb.append("       portlet.fillParamValue(\"").append(paramName).append("\",realValue,\"\");\n");
					}else{
						hasCreateParamInfo = true;
						sb.append("        var paramInfo = createParamInfo(\"").append(paramName).append("\",realValue,\"\");\n")
				  		  .append("        paramsInfo.push(paramInfo);\n");
					}
				}
			}else{
				if("SIMPLE_REPORT".equals(sReportType))
					sb.append("    var pObj = simpleReportContext.get(\"").append(mappingId).append("\");\n");
				else
					sb.append("    var pObj = meterReport.getCurrentParamValueInfo(\"").append(mappingId).append("\");\n");
				sb.append("    if(pObj){\n");
				
				if(collectParams){
					hasCreateParamInfo = true;
					sb.append("        var paramInfo = createParamInfo(\"").append(paramName).append("\",pObj.value,pObj.displayValue,\"").append(mergeType).append("\");\n")
			  	  	  .append("        paramsInfo.push(paramInfo);\n");}
				else{
					//打开方式为3、6、4时收集参数信息，否则直接给portlet赋值
					if(!"3".equals(openModule) && !"6".equals(openModule) && !"4".equals(openModule)){
						sb.append("       portlet.fillParamValueFromObj(\"").append(paramName).append("\",pObj);\n");
					}else{
						hasCreateParamInfo = true;
						sb.append("        var paramInfo = createParamInfo(\"").append(paramName).append("\",pObj.value,pObj.displayValue);\n")
				  		  .append("        paramsInfo.push(paramInfo);\n");
					}
				}
			}
			// Each block is closed and followed by a blank line. With an empty list, only the
			// header comment is returned and the flag is left unchanged.
			sb.append("    }\n\n");
		}
		return sb.toString();
	}
	/**
	 * Gives the argument list for the variables in scope inside the callback, so the generated
	 * openPageInSlot declaration and its call use the same names.
	 */
	private String createTypeScript(String sReportType) {
		if("SIMPLE_REPORT".equals(sReportType)){
			return "simpleReport,simpleReportContext,page,pageContext";
		}
		return "meterReport,page,pageContext";
	}
	
	/**
	 * Each macro row gets a fresh id from UUIDGenerator. The Oracle path keeps this id to find the
	 * row again.
	 */
	private String getTempId() {
		return UUIDGenerator.generate();
	}
	
	/**
	 * Builds the standalone openPageInSlot function used by mode 5. Unlike the callback's own
	 * parameter pass, it always collects parameters into paramsInfo with their merge types. It
	 * then opens the target beside the source slot, at slotId+1 and the same index, passing the
	 * array along.
	 */
	private String createOpenPageInSlotScript(String openModule,String tReportType,String sReportId, String srcType,String interactId, List<Map<String, String>> list) throws SQLException{
		StringBuffer sb = new StringBuffer("\n// ").append(StringUtil.getLanguageValue("Opentheembeddedpage")).append("\n");
		sb.append("function openPageInSlot(targetResId,");
		sb.append(createTypeScript(srcType));
		sb.append("){\n")
		  .append("    if(!page)\n")
		  .append("        return;\n")
		  .append("    var paramsInfo = new Array();\n")
		  .append("    // ").append(StringUtil.getLanguageValue("Getsthelocationofthesourceresourceinformation")).append("\n")
		  .append("    var slot = page.findSlot(\"").append(sReportId).append("\");\n")
		  .append("    if(!slot)\n")
		  .append("        return;\n\n");
		sb.append(createParamSettingScript(list, srcType, openModule, true));
		
		sb.append("    dashlet = page.openPageInSlot(targetResId,\"").append(tReportType).append("\",slot.slotId+1,slot.indexInSlot,paramsInfo);\n")
		  .append("}\n");
		return sb.toString();
	}
	
	/**
	 * Looks up a t_restree node by id and returns its alias, or its name when the alias is null or
	 * empty. It returns "" when no row matches or the query fails, and the error is logged. Each
	 * call opens and closes its own statement.
	 */
	private String getTreeNodeAlias(Connection conn, PreparedStatement prep,String nodeId){
		PreparedStatement prep2 = null;
		String nodeName = "";
		String resSql="select c_resname,c_resalias from t_restree where c_resid = ?";
		ResultSet rsPageInfo = null;
		try {
			prep2 = conn.prepareStatement(resSql);
			prep2.setString(1, nodeId);
			rsPageInfo = prep2.executeQuery();
			if(rsPageInfo.next()){
				nodeName = rsPageInfo.getString("c_resalias");
				if(null == nodeName || "".equals(nodeName))
					nodeName = rsPageInfo.getString("c_resname");
			}
		} catch (SQLException e) {
			log.error("Error",e);
		} finally{
			try {
				// If prepareStatement fails, rsPageInfo and prep2 are still null here.
				if(rsPageInfo != null) rsPageInfo.close();
				if(prep2 != null) prep2.close();
			} catch (SQLException e) {
				log.error("Error",e);
			}
		}
		return nodeName;
	}
	
	/**
	 * Loads the parameter mappings for one rule. Each map holds c_parameterid as the text after
	 * the last dot (for example a.b.region gives region, and an id with no dot is kept whole),
	 * c_paramgrouptype as stored, c_mappingid, and mappingType, which is either BizViewOutField or
	 * param.
	 */
	private List<Map<String, String>> getParamMapping(Connection conn,String interactId,String sReportType) throws SQLException{
		List<Map<String, String>> paramList = new ArrayList<Map<String, String>>();
		String sql = "select c_parameterid,c_mappingid,c_paramgrouptype from t_dp_parammapping"+" where c_pageinteractid = ?";
		PreparedStatement prep = conn.prepareStatement(sql);
		prep.setString(1, interactId);
		ResultSet rs = prep.executeQuery();
		while(rs.next()){
			Map<String, String> paramInfo = new HashMap<String, String>();
			String paramId = rs.getString("c_parameterid");
			String paramName = paramId.substring(paramId.lastIndexOf(".")+1);
			String mappingId = rs.getString("c_mappingid");
			String mergeType = rs.getString("c_paramgrouptype");
			paramInfo.put("c_parameterid", paramName);
			paramInfo.put("c_paramgrouptype", mergeType);
			// Mappings that point at a business-view output field are resolved to their tree alias
			// or name. Any other mapping keeps only the part after its last dot and is treated as
			// a parameter; a null mappingId becomes "".
			if( null != mappingId && mappingId.startsWith("BizViewOutField")){
				String columnName = getTreeNodeAlias(conn,prep,mappingId);
				paramInfo.put("c_mappingid", columnName);
				paramInfo.put("mappingType", "BizViewOutField");
			}else{
				String mappingName = mappingId == null ? "" : mappingId.substring(mappingId.lastIndexOf(".")+1);
				paramInfo.put("c_mappingid", mappingName);
				paramInfo.put("mappingType", "param");
			}
			
			paramList.add(paramInfo);
		}
		rs.close();
		prep.close();
		return paramList;
	}
	
	//根据历史的条件表达式生成相应的过滤跳转条件
		private String createMeterConditionScript(String condition,Connection conn, PreparedStatement prep){
			StringBuffer sb = new StringBuffer();
			String[] filterAnd = condition.split("&&");
			for(int i=0 ; i<filterAnd.length; i++){
				// The if( opener is written before the first and-part and the closing parenthesis
				// after the last. The caller skips null or empty conditions, so at least one term
				// is expected.
				if(i == 0)
				sb.append("    if(");
				String andPart = filterAnd[i];
				String[] filterOr = andPart.split("\\|\\|");
				if(i>0)
					sb.append("      && ");
				for(int j=0 ;j<filterOr.length; j++){
					String orPart = filterOr[j];
					if(j>0)
						sb.append("      || ");
					if(orPart.indexOf("==")!=-1){
						String id =orPart.substring(0, orPart.indexOf("==")).trim();
						String name = getTreeNodeAlias(conn,prep,id.trim());
						sb.append(" jmUtils.valueEquals(meterReport.getCurrentFieldValue(\"").append(name).append("\").value,\"");
						String value = orPart.substring(orPart.indexOf("==")+2).trim();
						if(value.startsWith("'") && value.endsWith("'"))
							value = value.substring(1,value.length()-1);
						sb.append(value).append("\")\n");
					}
					else if(orPart.indexOf("!=")!=-1){
						String id =orPart.substring(0, orPart.indexOf("!=")).trim();
						String name = getTreeNodeAlias(conn,prep,id.trim());
						sb.append(" !jmUtils.valueEquals(meterReport.getCurrentFieldValue(\"").append(name).append("\").value,\"");
						String value = orPart.substring(orPart.indexOf("!=")+2).trim();
						if(value.startsWith("'") && value.endsWith("'"))
							value = value.substring(1,value.length()-1);
						sb.append(value).append("\")\n");
					}
					else if(orPart.indexOf(">")!=-1) {
						String id =orPart.substring(0, orPart.indexOf(">")).trim();
						String name = getTreeNodeAlias(conn,prep,id.trim());
						sb.append(" jmUtils.valueThan(meterReport.getCurrentFieldValue(\"").append(name).append("\").value,");
						String value = orPart.substring(orPart.indexOf(">")+1).trim();
						if(value.startsWith("'") && value.endsWith("'"))
							value = value.substring(1,value.length()-1);
						sb.append(value).append(")\n");
					}else if(orPart.indexOf("<")!=-1) {
						String id =orPart.substring(0, orPart.indexOf("<")).trim();
						String name = getTreeNodeAlias(conn,prep,id.trim());
						sb.append(" jmUtils.valueLessThan(meterReport.getCurrentFieldValue(\"").append(name).append("\").value,");
						String value = orPart.substring(orPart.indexOf("<")+1).trim();
						if(value.startsWith("'") && value.endsWith("'"))
							value = value.substring(1,value.length()-1);
						sb.append(value).append(")\n");
					}
				}
				if(i == filterAnd.length-1)
					sb.append("    )\n");
			}
			return sb.toString();
		}
		
		//根据历史的条件表达式生成相应的过滤跳转条件
		private String createSimpleReportConditionScript(String condition, Connection conn, PreparedStatement prep){
			StringBuffer sb = new StringBuffer();
			String[] filterAnd = condition.split("&&");
			for(int i=0 ; i<filterAnd.length; i++){
				String andPart = filterAnd[i];
				String[] filterOr = andPart.split("\\|\\|");
				if(i>0)
					sb.append(" && ");
				for(int j=0 ;j<filterOr.length; j++){
					String orPart = filterOr[j];
					String id ="";
					String name = "";
					if(j>0)
						sb.append(" || ");
					if(orPart.indexOf("==")!=-1){
						id =orPart.substring(0, orPart.indexOf("==")).trim();
						name = getTreeNodeAlias(conn,prep,id.trim());
					}
					else if(orPart.indexOf("!=")!=-1){
						id =orPart.substring(0, orPart.indexOf("!=")).trim();
						name = getTreeNodeAlias(conn,prep,id.trim());
					}else if(orPart.indexOf(">")!=-1) {
						id =orPart.substring(0, orPart.indexOf(">")).trim();
						name = getTreeNodeAlias(conn,prep,id.trim());
					}else if(orPart.indexOf("<")!=-1) {
						id =orPart.substring(0, orPart.indexOf("<")).trim();
						name = getTreeNodeAlias(conn,prep,id.trim());
					}
					// The field id is replaced by its display name inside the original term text,
					// so the operator and value are kept as written. If no operator was found, id
					// is empty and the term is copied unchanged.
					sb.append(orPart.replace(id, name).trim());
				}
			}
			return sb.toString();
		}
		
		/**
		 * Replaces the macro for resourceid. It first deletes every t_macromodule row with that
		 * resource id, then inserts one ClientSide row with the given name and script, srcReport
		 * as the target name, and the event type. On any SQLException it logs the error and
		 * returns false.
		 */
		private boolean insertMacro(Connection conn, DBType type,String name,String script,String srcReport,String eventType,String resourceid){
			PreparedStatement ps = null;
			try
			{
				//先删除该资源已有的脚本
				String sql = "delete from t_macromodule where c_resourceid=?";
				ps = conn.prepareStatement(sql);
				ps.setString(1, resourceid);
				ps.executeUpdate();
			}
			catch (SQLException e)
			{
				log.error("Upgrade fail", e);
				return false;
			}
			finally
			{
				try
				{
					ps.close();
				}
				catch (SQLException e)
				{
				}
			}
			// Oracle types take the empty_clob path below, and every other DBType binds the script
			// directly as a string.
			if(type != DBType.ORACLE && type != DBType.ORACLE_OCI)
			{
				try
				{
					PreparedStatement prepStmt = null;
					String sql = "insert into t_macromodule(c_id, c_name, c_script, c_targetname, c_eventtype, c_resourceid, c_metainfo, c_moduletype, c_disabled) "
							+ "values(?, ?, ?, ?, ?, ?, ?, ?, ?)";
					prepStmt = conn.prepareStatement(sql);		
					prepStmt.setString(1, getTempId());
					prepStmt.setString(2, name);
					prepStmt.setString(3, script);
					prepStmt.setString(4, srcReport);
					prepStmt.setString(5, eventType);
					prepStmt.setString(6, resourceid);
					prepStmt.setString(7, "");
					prepStmt.setString(8, ModuleType.ClientSide.name());
					// c_disabled is written as false in this branch.
					prepStmt.setBoolean(9, false);
					prepStmt.executeUpdate();
					prepStmt.close();
				}
				catch(SQLException e)
				{
					log.error("Upgrade fail", e);
					return false;
				}
			}
			else //type = DBType.ORACLE || DBType.ORACLE_OCI
			{
				try{
					PreparedStatement prepStmt = null;
					ResultSet rs = null;
					Clob c = null;
					PreparedStatement updatePs = null;
					// The id is kept because the row must be read back by it to reach its CLOB.
					String tempId = getTempId();
					// c_script starts as empty_clob() and is written afterwards. c_disabled is not
					// in this column list.
					String sql = "insert into t_macromodule(c_id, c_name, c_script, c_targetname, c_eventtype, c_resourceid, c_metainfo, c_moduletype) " +
						"values(?, ?, empty_clob(), ?, ?, ?, ?, ?)";
					prepStmt = conn.prepareStatement(sql);
					prepStmt.setString(1, tempId);
					prepStmt.setString(2, name);
					prepStmt.setString(3, srcReport);
					prepStmt.setString(4, eventType);
					prepStmt.setString(5, resourceid);
					prepStmt.setString(6, "");
					prepStmt.setString(7, ModuleType.ClientSide.name());
					prepStmt.executeUpdate();
					prepStmt.close();
					// select … for update locks the new row and returns its CLOB for writing.
					// rs.next() is expected to find the row just inserted with tempId.
					updatePs = conn.prepareStatement("select c_script from t_macromodule where c_id = ? for update");
					updatePs.setString(1, tempId);
					rs = updatePs.executeQuery();
					rs.next();
					c = rs.getClob(1);
					try {
				         // getCharacterOutputStream is looked up by reflection on the driver's
				         // CLOB class, since java.sql.Clob does not declare it. Every reflection
				         // or write error becomes a new SQLException, which reaches the logging
				         // branch below so that insertMacro returns false.
				         Method method = c.getClass().getMethod("getCharacterOutputStream");
				         Writer writer = (Writer)method.invoke(c);
				         writer.write(script);
				         writer.flush();
				         writer.close();
					}catch (SecurityException e) {                                 
					        throw new SQLException();                              
					}catch (NoSuchMethodException e){                              
					       throw new SQLException();                               
					}catch (IllegalArgumentException e){                           
					       throw new SQLException();                               
					}catch (IllegalAccessException e){                             
					        throw new SQLException();                              
					}catch (InvocationTargetException e){                          
					        throw new SQLException();                              
					}catch (IOException e){                                        
					       throw new SQLException();                               
					}
					updatePs.setClob(1, c);
					rs.close();
					updatePs.close();
				}catch(SQLException e)
				{
					log.error("Upgrade fail", e);
					return false;
				}
			}
			return true;
		}
	
	/**
	 * Reports the version string for this task, which differs from the one in the class name.
	 */
	@Override
	public String getNewVersion() {
		return "0.0.30";
	}

}
