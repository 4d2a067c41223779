/*
 * Converts each row of t_dp_pageinteract into a client-side macro script and stores it in
 * t_macromodule under the interaction's ID. For each row, updatePageInteractConfig gathers the
 * column alias, the parameter mappings and the auto-execute flag from t_resourcepack. It then
 * joins the output of createMainFun, which registers a link or popup menu item, with the output of
 * createCallbackScript, which opens the target resource and passes parameters. insertMacro first
 * deletes any macro with the same resource ID and then inserts the new one, writing the script
 * through a CLOB on Oracle. The instance field hasCreateParamInfo is shared across rows: once any
 * row's script needs the createParamInfo helper, every later callback script also gets it.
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
 * Upgrade step whose getNewVersion reports 0.0.41; all work is done through doUpgrade on the
 * connection that is passed in.
 */
public class UpgradeTask_0_0_40 extends UpgradeTask {
    private static final Logger log = Logger.getLogger(UpgradeTask_0_0_40.class);

    /**
     * Set to true by createParamSettingScript whenever it emits a createParamInfo call, and read
     * by createParamInfoScript. Nothing in this class sets it back to false.
     */
    private boolean hasCreateParamInfo = false;
    
    @Override
    public boolean doUpgrade(Connection conn, DBType type) {
    	// Only an SQLException thrown out of updatePageInteractConfig makes this return false.
    	// insertMacro and getTreeNodeAlias log their own errors and keep going, so those failures
    	// still end with true.
    	try {
			updatePageInteractConfig(conn, type);
			return true;
		} catch (SQLException e) {
			log.error("Error", e);
			return false;
		}
    }


    /**
     * Handles one interaction per row of t_dp_pageinteract. Each row yields one macro under its
     * own ID, plus a second macro when the resource pack description carries a new ID.
     */
    private void updatePageInteractConfig(Connection conn,DBType type) throws SQLException{
    	String sql = "select c_id, c_name, c_alias, c_desc,  c_condition, c_srcreport,c_columnname,c_tarreport,c_openmode, c_triggercondition,c_triggervalue,c_onlyhead,c_srctype,c_tartype, c_conditionhtml from t_dp_pageinteract";
    	PreparedStatement prep = conn.prepareStatement(sql);
    	ResultSet rs = prep.executeQuery();
    	while(rs.next()){
    		PreparedStatement rsPrep = null;
    		String interactId = rs.getString("c_id");
    		String name = rs.getString("c_name");
    		String srcReport = rs.getString("c_srcreport");
    		String columnId = rs.getString("c_columnname");
    		String tarReport = rs.getString("c_tarreport");
    		String openMode = rs.getString("c_openmode");
    		String srcType = rs.getString("c_srctype");
    		String tarType = rs.getString("c_tartype");
    		String alias = rs.getString("c_alias");
    		// An empty or null alias falls back to c_name. The alias is used as the macro name, as
    		// the menu label, and as the argument passed to the auto-command call.
    		if((null == alias) || "".equals(alias)){
    			alias = name;
    		}
    		String condition = rs.getString("c_condition");
    		String triggerCondition = rs.getString("c_triggercondition");
    		String onlyHead = rs.getString("c_onlyhead");
    		// rsPrep is still null here; getTreeNodeAlias opens and closes its own statement and
    		// cannot change this local variable.
    		String columnName = getTreeNodeAlias(conn, rsPrep, columnId);
    		// Loaded once per interaction and reused by both the main macro and the optional copy
    		// for newId.
    		List<Map<String,String>>paramMappingList = getParamMapping(conn,interactId,srcType);
    		boolean execDefault = false;
    		String newId = "";
    		if("I1b1b8510271778180127235abd7e3137".equals(interactId)){
    			Logger.getLogger(this.getClass()).debug("=======================");
    		}
    		//获取是否需要自动执行的标记
    		String resSql = "select c_desc from t_resourcepack where c_id = ?";
    		ResultSet rsPack = null;
    		rsPrep = conn.prepareStatement(resSql);
    		rsPrep.setString(1, interactId);
    		rsPack = rsPrep.executeQuery();
    		// If several pack rows match, execDefault stays true once it is set, and newId holds
    		// the value from the last row that has the "autoCmd::&&&" prefix.
    		while(rsPack.next()){
    			String desc = rsPack.getString("c_desc");
    			if(null != desc && desc.startsWith("autoCmd::&&&")){
    				execDefault = true;
    				// The prefix "autoCmd::&&&" is 12 characters, so the new ID is the text
    				// between it and the first "&&&:". For example, "autoCmd::&&&X1&&&:rest"
    				// yields "X1". Without "&&&:" after the prefix there is no new ID.
    				int end = desc.indexOf("&&&:", 12);
    				newId = end == -1 ? "" : desc.substring(12,end);
    			}else if(null != desc && desc.startsWith("autoCmd:&&")){
    				execDefault = true;
    			}
    		}
    		
    		StringBuffer sb = new StringBuffer();
    		// The stored script is the main function followed by the callback code. For
    		// SIMPLE_REPORT the callback code ends with "var me = menuItem;", which the main
    		// function refers to as me.
    		sb.append(createMainFun(srcType, columnName, alias, execDefault, onlyHead, triggerCondition, condition,conn,rsPrep));
    		sb.append(createCallbackScript(srcType, alias, tarReport, openMode, tarType, srcReport, srcType, interactId, paramMappingList, onlyHead));
    		String script = sb.toString();
    		// Table reports hook into table rendering. Every other source type hooks into a chart
    		// click.
    		String eventType = "onClickChart";
    		if("SIMPLE_REPORT".equals(srcType)){
    			eventType = "onRenderTable";
    		}
    		// The boolean result of insertMacro is ignored here, so a failed insert does not stop
    		// the loop or change what doUpgrade returns.
    		insertMacro(conn, type, alias, script, srcReport, eventType, interactId);
    		//标记中带有新ID时，为该ID另写一份不自动执行的脚本
    		if(!"".equals(newId)){
    			StringBuffer newSb = new StringBuffer();
    			newSb.append(createMainFun(srcType, columnName, alias, false, onlyHead, triggerCondition, condition,conn,rsPrep));
    			newSb.append(createCallbackScript(srcType, alias, tarReport, openMode, tarType, srcReport, srcType, interactId, paramMappingList, onlyHead));
    			insertMacro(conn, type, alias, newSb.toString(), srcReport, eventType, newId);
    		}
    		// Both objects are closed at the end of each iteration, after both inserts, because
    		// rsPrep is reassigned on the next row.
    		rsPack.close();
    		rsPrep.close();
    	}
    	rs.close();
    	prep.close();
    }
    
    /**
     * Builds the main(...) entry function. For SIMPLE_REPORT it registers a link on the column: a
     * header link when onlyHead is "1", otherwise a filter link when there is a condition,
     * otherwise a plain column link. An auto-command line follows when execDefault is set. Any
     * other source type gets a popup menu item labelled inName that calls callback.
     */
    private String createMainFun(String srcType,String columnAlias,String inName,boolean execDefault,String onlyHead,String triggerCondition,
    		String condition,Connection conn,PreparedStatement prep){
    	StringBuffer script = new StringBuffer();
    	if("SIMPLE_REPORT".equals(srcType)){
	        script.append("function main(simpleReport, simpleReportContext) {;\n");
	        if("1".equals(onlyHead)){
	        	script.append("    simpleReport.addTitleLinkByAlias(\"").append(columnAlias).append("\",me);\n");
	        }else if(null != condition && !condition.equals("")){
	        	//单选行中可能会设置过滤条件只选中某一些行，需要判断出来。如果没有设置过滤条件，全选。
	        	String newCond = createSimpleReportConditionScript(condition, conn, prep);
	        	// The filter text from createSimpleReportConditionScript is placed inside a
	        	// double-quoted script string literal.
	        	script.append("    var filter = \"").append(newCond).append("\";\n");
	        	script.append("    simpleReport.addFilterLinkByAlias(\"").append(columnAlias).append("\",me,filter);\n");
	        }else{
	        	//设置为单选行
	        	script.append("    simpleReport.addColumnLinkByAlias(\"").append(columnAlias).append("\",me);\n");
	        }
	        if(execDefault){
	        	script.append("    // "+ StringUtil.getLanguageValue("Addanautomaticexecutionmacro")+"\n").append("    simpleReport.addAutoCmdByAlias(\"").append(columnAlias).append("\",\"").append(inName).append("\");\n");
	        }
	        script.append("}\n");
    	}else{
    		script.append("var jmUtils = use(\"system.utils.JMClientUtils\");\n").append("function main(popupMenu,meterReport) {\n")
	        .append("    if(!popupMenu || !meterReport)\n")
	        .append("        return;\n")
	        .append("    // " + StringUtil.getLanguageValue("Addanautomaticexecutionmacro")+"\n");
	        // Appending the boolean writes the literal true or false into the script.
	        script.append("    var aotuCmd = ").append(execDefault).append(";\n");
	        if(null != condition && !condition.equals("")){
        		// The condition script ends with an "if( ... )" header and no braces, so the
        		// addMenuItem statement that follows is the only statement it guards. The menu
        		// item is added only when the condition holds.
        		script.append(createMeterConditionScript(condition, conn,prep));
        	}
	        script.append("    popupMenu.addMenuItem(\"").append(inName).append("\", \"").append(inName).append("\", \"\", callback,aotuCmd);\n")
	        .append("}\n");
    	}
    	return script.toString();
    }
    
    /**
     * Builds the code that runs when the link or menu item fires. For SIMPLE_REPORT it is a
     * callback property inside a menuItem object; otherwise it is a top-level callback function.
     * Open modes "3", "4" and "6" finish by passing paramsInfo to a page call. Every other mode
     * commits the parameters to portlet and refreshes it, so the open-mode code must have declared
     * portlet.
     */
    private String createCallbackScript(String srcType,String inName,String targetId,String openModule,String tReportType,String sReportId,
    		String sReportType,String interactId,List<Map<String,String>> list,String onlyHead){
    	StringBuffer sb = new StringBuffer();
    	//弹出框回调函数部分
    	if("SIMPLE_REPORT".equals(srcType)){
    		sb.append("var menuItem = {\n")
    		.append("alias: \"" +inName +"\",\n")
    		.append("callback: function(simpleReport,simpleReportContext,page,pageContext) {\n");
    		//只有点击表头才可触发macro,要判断触发位置。
    		if("1".equals(onlyHead)){
    			// For a header-only link, a call with page undefined re-fires the link click on me
    			// and returns, so the open and parameter code that follows runs only on the later
    			// call that has a page.
    			sb.append("    if ( typeof(page) == \"undefined\" ){\n");
    			sb.append("        simpleReport.onLinkClick.fire( me );\n");
    			sb.append("        return;\n");
    			sb.append("    }\n");
    		}
    		// Context values are written first, so the simpleReportContext.get calls that
    		// createParamSettingScript emits can read them.
    		sb.append("    simpleReport.writeParamsToContext();\n\n");
    	}else{
    		sb.append("// "+StringUtil.getLanguageValue("Clickonthejumprulesmenucallbackfunctiontriggered")+"\n")
	        .append("function callback(meterReport,page,pageContext) {\n");
    	}
    	sb.append("    var targetResId = \"").append(targetId).append("\";\n");
    	// The order matters. The open-mode code declares portlet or paramsInfo, and the parameter
    	// code emitted next writes into whichever one the mode uses.
    	sb.append(createOpenModuleCode(openModule,tReportType,sReportId,srcType,list));
    	//参数设置部分
    	sb.append(createParamSettingScript(list, sReportType, openModule,false));
    	if("4".equals(openModule)){
    		sb.append("    // "+StringUtil.getLanguageValue("Openanewpage")+"\n")
    		.append("    pageContext.openPageById(targetResId,paramsInfo);\n")
    		.append("}\n\n");
    	}else if("3".equals(openModule)){
    		sb.append("    // "+StringUtil.getLanguageValue("Inthenewwindowtoopentheresource")+"\n")
    		.append("    page.openResourceInNewWindow(targetResId,paramsInfo);\n")
    		.append("}\n\n");    		
    	}else if("6".equals(openModule)){
    		sb.append("    // "+StringUtil.getLanguageValue("Inthenewwindowtoopentheresource")+"\n")
    		.append("    page.openPageInNewWindowWithExternalCall(targetResId,paramsInfo);\n")
    		.append("}\n\n");    		
    	}else{
    		sb.append("    // "+StringUtil.getLanguageValue("Setsthevalueoftheparametertoareportobject")+"\n")
    		.append("    portlet.commitParamValue();\n")
    		.append("    portlet.refreshData();\n")
    		.append("}\n");
    	}
    	// This closes the menuItem object opened above. The caller passes the same value as
    	// srcType and sReportType, so the opening and closing braces stay paired.
    	if("SIMPLE_REPORT".equals(sReportType)){
    		sb.append("}\n")
    		.append("var me = menuItem;\n");
    	}
        // Mode "5" also needs an openPageInSlot function definition, which is appended after the
        // callback because the callback calls it.
        if("5".equals(openModule)){
        	try {
				// Failures here are printed and the script is kept without this function.
				sb.append("\n").append(createOpenPageInSlotScript(openModule, tReportType, sReportId, srcType,  interactId, list));
			} catch (SQLException e) {
				e.printStackTrace();
			}
        }
    	// This must run after createParamSettingScript and createOpenPageInSlotScript, which are
    	// what set hasCreateParamInfo. Otherwise the helper would be omitted for the first
    	// interaction that needs it.
    	sb.append(createParamInfoScript());
        return sb.toString();
    }
    
    /**
     * 打开资源部分的代码
     */
    private String createOpenModuleCode(String openModule,String tReportType,String sReportId,String srcType,List<Map<String,String>>list){
    	StringBuffer sb  = new StringBuffer();
    	if("1".equals(openModule)){
    		sb.append("    // "+StringUtil.getLanguageValue("Finddashletbypositionandrefresh")+"\n")
    		.append("    var dashlet = page.findDashletByReportId(targetResId);\n")
    		.append("    // "+StringUtil.getLanguageValue("Addingdashletinthenewlocation")+"\n")
    		.append("    if(!dashlet){\n")
    		.append("        // "+StringUtil.getLanguageValue("Getsthelocationofthesourceresourceinformation")+"\n")
    		.append("        var slot = page.findSlot(\"").append(sReportId).append("\");\n")
    		.append("        if(!slot)\n")
    		.append("            return;\n\n")
    		.append("        dashlet = page.openPortletInSlot(targetResId,\"").append(tReportType).append("\",slot.slotId+1,slot.indexInSlot);\n");
    		// Public-parameter merging happens only when a new dashlet is opened, inside the
    		// if(!dashlet) block.
    		sb.append(createMergeParamToPublicScript(list));
    		sb.append("    }\n");
    		sb.append("    if(!dashlet)\n")
    		.append("        return;\n\n")
    		.append("    var portlet = dashlet.currentPortlet;\n\n");
    	}else if("2".equals(openModule)){
    		sb.append("    // "+StringUtil.getLanguageValue("Getsthelocationofthesourceresourceinformation")+"\n")
    		.append("    var slot = page.findSlot(\"").append(sReportId).append("\");\n")
    		.append("    if(!slot)\n")
    		.append("        return;\n\n")
    		.append("    // "+StringUtil.getLanguageValue("Finddashletbypositionandrefresh")+"\n")
    		.append("    var dashlet = page.findDashletBySlotId(slot.slotId");
    		sb.append(",slot.indexInSlot);\n");
    		sb.append("    // "+StringUtil.getLanguageValue("Dashletdoesnotexist")+"\n")
    		.append("    if(!dashlet)\n")
    		.append("        return;\n")
    		.append("    // "+StringUtil.getLanguageValue("Replacethedashletcontent")+"\n")
    		.append("    if(dashlet.currentPortletId != targetResId){\n")
    		.append("        dashlet.openOtherPortlet(targetResId,\"").append(tReportType).append("\");\n\n");
    		// Runs only inside the branch that swaps in a different portlet, so a dashlet that
    		// already shows the target keeps its parameter grouping unchanged.
    		sb.append(createMergeParamToPublicScript(list));
    		sb.append("    }\n")
    		.append("    var portlet = dashlet.currentPortlet;\n\n");
    	}else if("4".equals(openModule)){
    		sb.append("    // "+StringUtil.getLanguageValue("Obtainparametervaluesfirst")+"\n")
    		.append("    var paramsInfo = new Array();\n");
    	}else if("5".equals(openModule)){
    		sb.append("    // "+StringUtil.getLanguageValue("Finddashletbypositionandrefresh")+"\n")
    		.append("    var dashlet = page.findDashletByReportId(targetResId);\n")
    		.append("    // "+StringUtil.getLanguageValue("Openpageinnewlocation")+"\n")
    		.append("    if(!dashlet){\n")
    		.append("        openPageInSlot(targetResId,");
    		// The argument names match the callback's own parameters, so openPageInSlot receives
    		// the same objects the callback received.
    		sb.append(createTypeScript(srcType));
    		sb.append(");\n")
    		.append("        return;\n")
    		.append("    }\n")
    		.append("    if(!dashlet)\n")
    		.append("        return;\n\n")
    		.append("    var portlet = dashlet.currentPortlet;\n\n");
    	}else if("3".equals(openModule) || "6".equals(openModule)){
   		 	sb.append("    // "+StringUtil.getLanguageValue("Defineparameterobjectlist")+"\n")
	            .append("    var paramsInfo = new Array();\n");
    	}
    	return sb.toString();
    }
    
    /**
     * 创建生成参数信息对象的函数脚本，仅在需要时生成。
     */    
    private String createParamInfoScript(){
    	StringBuffer sb = new StringBuffer();
    	if(!hasCreateParamInfo){
    		return "";
    	}
    	sb.append("// "+StringUtil.getLanguageValue("Createaparameterinformation")+"\n")
    	.append("function createParamInfo(name, value, disValue,mergeType){\n")
        .append("    var paramInfo = new Object();\n")
        .append("    paramInfo.name = name;\n")
        .append("    paramInfo.value = value;\n")
        .append("    paramInfo.displayValue = disValue;\n")
        .append("    if(mergeType)\n")
        .append("        paramInfo.groupType = mergeType;\n")
        .append("    return paramInfo;\n").append("}");

    	return sb.toString();
    }
    
    /**
     * 合并公共参数的代码。
     */
    private String createMergeParamToPublicScript(List<Map<String,String>> list){
    	StringBuffer sb = new StringBuffer();
    	sb.append("        // "+StringUtil.getLanguageValue("Combinedtopublicparameters")+"\n");
    	for(Map<String,String> map:list){
    		String paramName = map.get("c_parameterid");
    		String mappingId = map.get("c_mappingid");
    		String mergeType = map.get("c_paramgrouptype");
    		if(!mappingId.equals("") && (null != mergeType) && (mergeType.equals("groupByName") || mergeType.equals("groupById"))){
    			sb.append("        page.mergeParamToPublic(\"").append(paramName).append("\",targetResId,dashlet.currentPortlet,\"").append(mergeType).append("\");\n");
    		}
    	}
    	return sb.toString();
    }
    
    /**
     * 创建参数设置部分的脚本
     * collectParams为true，或openModule为3、4、6时，创建paramInfo数据；
     * 其他情况使用portlet去设置参数。
     */
    private String createParamSettingScript(List<Map<String,String>> list,String sReportType,String openModule,boolean collectParams){
    	StringBuffer sb = new StringBuffer("    // ").append(StringUtil.getLanguageValue("Setorcollectparametervalues")).append("\n");
        for(Map<String,String> map:list){
        	String paramName = map.get("c_parameterid");
        	String mappingId = map.get("c_mappingid");
        	String mergeType = map.get("c_paramgrouptype");
        	String mappingType = map.get("mappingType");
        	// mappingType is set by getParamMapping: "BizViewOutField" when the stored mapping ID
        	// starts with that text, and "param" otherwise.
        	if("BizViewOutField".equals(mappingType)){
        		if (sReportType.equals("SIMPLE_REPORT")) {
        			sb.append("    var realValue = simpleReport.getCurrentFieldRealValue(\"").append(mappingId).append("\");\n");
                } else {
                	sb.append("    var realValue = meterReport.getCurrentFieldValue(\"").append(mappingId).append("\").value;\n");
                }
        		sb.append("    if(realValue){\n");
        		// Only createOpenPageInSlotScript passes collectParams true. It adds the group
        		// type as a fourth createParamInfo argument so the helper can set groupType.
        		if(collectParams){
        			hasCreateParamInfo = true;
        			sb.append("        var paramInfo = createParamInfo(\"").append(paramName).append("\",realValue,\"\",\"").append(mergeType).append("\");\n")
        			.append("        paramsInfo.push(paramInfo);\n");
        		}else if("3".equals(openModule) || "6".equals(openModule) || "4".equals(openModule)){
        			// Any branch that emits createParamInfo sets the flag, so
        			// createParamInfoScript will emit the helper for this script.
        			hasCreateParamInfo = true;
       			 	sb.append("        var paramInfo = createParamInfo(\"").append(paramName).append("\",realValue,\"\");\n")
               			 .append("        paramsInfo.push(paramInfo);\n");
        		}else{
        			// The portlet branch does not call createParamInfo, so it leaves
        			// hasCreateParamInfo untouched.
        			sb.append("       portlet.fillParamValue(\"").append(paramName).append("\",realValue,\"\");\n");
        		}
        	}else{
        		if ("SIMPLE_REPORT".equals(sReportType)) {
        			sb.append("    var pObj = simpleReportContext.get(\"").append(mappingId).append("\");\n");
                 } else {
                 	sb.append("    var pObj = meterReport.getCurrentParamValueInfo(\"").append(mappingId).append("\");\n");
                 }
        		 sb.append("    if(pObj){\n");
        		 if(collectParams){
        			 hasCreateParamInfo = true;
        			 sb.append("        var paramInfo = createParamInfo(\"").append(paramName).append("\",pObj.value,pObj.displayValue,\"").append(mergeType).append("\");\n")
	         			.append("        paramsInfo.push(paramInfo);\n");        			 
        		 }else if("3".equals(openModule) || "6".equals(openModule) || "4".equals(openModule)){
        			 hasCreateParamInfo = true;
        			 sb.append("        var paramInfo = createParamInfo(\"").append(paramName).append("\",pObj.value,pObj.displayValue);\n")
               			 .append("        paramsInfo.push(paramInfo);\n");
        		 }else {
        			 sb.append("       portlet.fillParamValueFromObj(\"").append(paramName).append("\",pObj);\n");
        		 }
        	}
        	sb.append("    }\n\n");
        }
        return sb.toString();
    }
    
    /**
     * 创建openPageInSlot函数的参数类型，参数列表根据simpleReport还是meterReport创建。
     */
    private String createTypeScript(String sReportType){
    	if("SIMPLE_REPORT".equals(sReportType)){
    		return "simpleReport,simpleReportContext,page,pageContext";
    	}
    	return "meterReport,page,pageContext";
    }
    
    /**
     * 生成不重复ID.
     */
    private String getTempId(){
        // Supplies the c_id of each inserted t_macromodule row. The Oracle path also uses it to
        // select that row again for its CLOB.
        return UUIDGenerator.generate();
    }
    
    
    /**
     * 创建打开嵌入式页面代码。
     */
    private String createOpenPageInSlotScript(String openModule,String tReportType,String sReportId,String srcType,String interactId,List<Map<String, String>> paramList) throws SQLException{
    	StringBuffer sb = new StringBuffer("\n// "+StringUtil.getLanguageValue("Opentheembeddedpage")+"\n");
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
    	// srcType is passed where the report type is expected; the caller supplies the same value
    	// for both.
    	sb.append(createParamSettingScript(paramList, srcType, openModule, true));
        sb.append("    dashlet = page.openPageInSlot(targetResId,\"").append(tReportType).append("\",slot.slotId+1,slot.indexInSlot,paramsInfo);\n")
        .append("}\n");
    	return sb.toString();
    }
    
    /**
     * 根据目录树节点ID获取节点名称
     */
    private String getTreeNodeAlias(Connection conn,PreparedStatement prep,String nodeId){
        ResultSet rsPageInfo = null;
        String nodeName = "";
        String resSql = "select c_resname,c_resalias from t_restree where c_resid = ?";
        try {
            prep = conn.prepareStatement(resSql);
            prep.setString(1, nodeId);
            
            rsPageInfo = prep.executeQuery();
            if(rsPageInfo.next()){
                nodeName = rsPageInfo.getString("c_resalias");
                if(null == nodeName || "".equals(nodeName)){
                	nodeName = rsPageInfo.getString("c_resname");
                }
            }
        } catch (SQLException e) {
            log.error("Error", e);
        }finally{
            if(rsPageInfo != null){
                try{
                    rsPageInfo.close();
                    rsPageInfo = null;
                }catch(SQLException e){
                    log.error("Error", e);
                }
            }
            if(prep != null){
                try{
                    prep.close();
                    prep = null;
                }catch(SQLException e){
                    log.error("Error", e);
                }
            }
        }
        return nodeName;
    }
    
    /**
     * 获得本组件的参数映射配置。
     */    
    private List<Map<String,String>> getParamMapping(Connection conn,String interactId,String sReportType) throws SQLException{
    	List<Map<String,String>> paramList= new ArrayList<Map<String,String>>();
    	String sql = "select c_parameterid,c_mappingid,c_paramgrouptype from t_dp_parammapping where c_pageinteractid = ?";
    	PreparedStatement prep = conn.prepareStatement(sql);
    	prep.setString(1, interactId);
    	ResultSet rs = prep.executeQuery();
    	while(rs.next()){
    		Map<String,String> paramInfo = new HashMap<String, String>();
    		String paramId = rs.getString("c_parameterid");
    		String paramName = paramId.substring(paramId.lastIndexOf(".") + 1);
    		String mappingId = rs.getString("c_mappingid");
    		String mergeType = rs.getString("c_paramgrouptype");
    		paramInfo.put("c_parameterid", paramName);
    		paramInfo.put("c_paramgrouptype", mergeType);
    		//判断mappingId是参数还是字段
            if(mappingId!=null && mappingId.startsWith("BizViewOutField")){
            	// prep is passed by value; getTreeNodeAlias prepares and closes its own statement,
            	// leaving this query's prep and rs open.
            	String columnName = getTreeNodeAlias(conn, prep, mappingId);
            	paramInfo.put("c_mappingid", columnName);
            	paramInfo.put("mappingType", "BizViewOutField");
            }else{
            	// A null mapping ID is stored as "". Otherwise only the text after the last dot is
            	// kept, as with the parameter ID.
            	String mappingName = mappingId == null ? "" : mappingId.substring(mappingId.lastIndexOf(".") + 1);
            	paramInfo.put("c_mappingid", mappingName);
    			paramInfo.put("mappingType", "param");
            }
            paramList.add(paramInfo);
    	}    	
    	rs.close();
    	prep.close();
    	return paramList;
    }
    
    /**
     * 创建画面控件单选行条件判断脚本。
     */
    private String createMeterConditionScript(String condition,Connection conn,PreparedStatement prep){
    	StringBuffer sb = new StringBuffer();
    	String[] filterAnds = condition.split("&&");
    	for (int i = 0;i<filterAnds.length;i++){
    		// "if(" opens before the first and-part and is closed after the last one. With a
    		// single and-part both happen in the same iteration.
    		if(i == 0){
    			sb.append("    if(");
    		}
    		String andPart = filterAnds[i];
    		String []filterOrs = andPart.split("\\|\\|");
    		if(i>0){
    			sb.append("      && ");
    		}
    		for (int j = 0; j < filterOrs.length;j++){
    			String orPart = filterOrs[j];
    			if(j>0){
        			sb.append("      || ");
        		}
    			// Operators are tested in the order "==", "!=", ">", "<". The first one found
    			// decides the split, and the text to its left, trimmed, is the field ID.
    			if(orPart.indexOf("==") != -1){
    				String id = orPart.substring(0,orPart.indexOf("==")).trim();
    				String name = getTreeNodeAlias(conn, prep, id.trim());
    				sb.append(" jmUtils.valueEquals(meterReport.getCurrentFieldValue(\"").append(name).append("\").value,\"");
    				String value = orPart.substring(orPart.indexOf("==") + 2).trim();
    				// Only a value wrapped in single quotes on both ends is unquoted: 'A' becomes
    				// A, while 'A stays as it is.
    				if(value.startsWith("'") && value.endsWith("'")){
    					value = value.substring(1,value.length() -1);
    				}
    				sb.append(value).append("\")\n");
    			}else if(orPart.indexOf("!=") != -1){
    				String id = orPart.substring(0,orPart.indexOf("!=")).trim();
    				String name = getTreeNodeAlias(conn, prep, id.trim());
    				sb.append(" !jmUtils.valueEquals(meterReport.getCurrentFieldValue(\"").append(name).append("\").value,\"");
    				String value = orPart.substring(orPart.indexOf("!=") + 2).trim();
    				if(value.startsWith("'") && value.endsWith("'")){
    					value = value.substring(1,value.length() -1);
    				}
    				sb.append(value).append("\")\n");
    			}else if(orPart.indexOf(">") != -1){
    				String id = orPart.substring(0,orPart.indexOf(">")).trim();
    				String name = getTreeNodeAlias(conn, prep, id.trim());
    				sb.append(" jmUtils.valueThan(meterReport.getCurrentFieldValue(\"").append(name).append("\").value,");
    				String value = orPart.substring(orPart.indexOf(">") + 1).trim();
    				if(value.startsWith("'") && value.endsWith("'")){
    					value = value.substring(1,value.length() -1);
    				}
    				sb.append(value).append(")\n");
    			}else if(orPart.indexOf("<") != -1){
    				String id = orPart.substring(0,orPart.indexOf("<")).trim();
    				String name = getTreeNodeAlias(conn, prep, id.trim());
    				sb.append(" jmUtils.valueLessThan(meterReport.getCurrentFieldValue(\"").append(name).append("\").value,");
    				String value = orPart.substring(orPart.indexOf("<") + 1).trim();
    				if(value.startsWith("'") && value.endsWith("'")){
    					value = value.substring(1,value.length() - 1);
    				}
    				sb.append(value).append(")\n");
    			}else{
    				// A part with none of the four operators becomes the literal true, so it
    				// places no restriction.
    				sb.append("true");
    			}
    		}
    		if(i == filterAnds.length - 1){
    			sb.append("    )\n");
    		}
    	}
    	return sb.toString();
    }
    
    /**
     * 创建表格单选行条件脚本。
     */    
    private String createSimpleReportConditionScript(String condition,Connection conn,PreparedStatement prep){
    	StringBuffer sb = new StringBuffer();
    	String[] filterAnds = condition.split("&&");
    	for (int i = 0;i<filterAnds.length;i++){
    		String andPart = filterAnds[i];
    		String []filterOrs = andPart.split("\\|\\|");
    		if(i>0){
    			sb.append(" && ");
    		}
    		for (int j = 0; j < filterOrs.length;j++){
    			String orPart = filterOrs[j];
    			String id = "";
    			String name = "";
    			if(j>0){
        			sb.append(" || ");
        		}
    			if(orPart.indexOf("==") != -1){
    				id = orPart.substring(0,orPart.indexOf("==")).trim();
    				name = getTreeNodeAlias(conn, prep, id.trim());
    			}else if(orPart.indexOf("!=") != -1){
    				id = orPart.substring(0,orPart.indexOf("!=")).trim();
    				name = getTreeNodeAlias(conn, prep, id.trim());
    			}else if(orPart.indexOf(">") != -1){
    				id = orPart.substring(0,orPart.indexOf(">")).trim();
    				name = getTreeNodeAlias(conn, prep, id.trim());
    			}else if(orPart.indexOf("<") != -1){
    				id = orPart.substring(0,orPart.indexOf("<")).trim();
    				name = getTreeNodeAlias(conn, prep, id.trim());
    			}else{
    				// An or-part without any known operator makes the whole method return "true",
    				// and the text already built is discarded.
    				return "true";
    			}
    			// The part keeps its original operator and value text, with the ID swapped for
    			// the node name.
    			sb.append(orPart.replace(id, name).trim());
    		}
    	}
    	return sb.toString();
    }
    
    /**
     * 按照资源ID删除旧的宏模块，再插入新的宏模块。
     */
    private boolean insertMacro(Connection conn,DBType type,String name,String script,String srcReport,String eventType,String resourceid){
        PreparedStatement ps = null;
        try {
            //删除资源
            ps = conn.prepareStatement("delete from t_macromodule where c_resourceid=?");
            ps.setString(1, resourceid);
            ps.executeUpdate();
        } catch (SQLException e) {
            log.error("Upgrade fail", e);
            return false;
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException e1) {
                // 关闭失败时忽略
            }
        }
        
        // Databases other than the two Oracle types take the script as a plain string parameter
        // and also set c_disabled to false.
        if (type != DBType.ORACLE && type != DBType.ORACLE_OCI) {
            try {
                PreparedStatement prepStmt = null;
                prepStmt = conn.prepareStatement("insert into t_macromodule" +
                        "(c_id, c_name, c_script, c_targetname, c_eventtype, c_resourceid, c_metainfo, c_moduletype, c_disabled)" +
                        " values" +
                        "(?, ?, ?, ?, ?, ?, ?, ?, ?)");
                prepStmt.setString(1, getTempId());
                prepStmt.setString(2, name);
                prepStmt.setString(3, script);
                prepStmt.setString(4, srcReport);
                prepStmt.setString(5, eventType);
                prepStmt.setString(6, resourceid);
                prepStmt.setString(7, "");
                prepStmt.setString(8, ModuleType.ClientSide.name());
                prepStmt.setBoolean(9, false);
                prepStmt.executeUpdate();

                prepStmt.close();
            } catch (SQLException e) {
                log.error("Upgrade fail", e);
                return false;
            }
        } else {
            try {
                PreparedStatement prepStmt = null;
                ResultSet rs = null;
                Clob c = null;
                PreparedStatement updatePs = null;

                String tempId = getTempId();
                // On Oracle the row is first inserted with empty_clob(), and this insert does not
                // set c_disabled. The script is then streamed into that CLOB.
                prepStmt = conn.prepareStatement("insert into t_macromodule" +
                        "(c_id, c_name, c_script, c_targetname, c_eventtype, c_resourceid, c_metainfo, c_moduletype)" +
                        " values" +
                        "(?, ?, empty_clob(), ?, ?, ?, ?, ?)");
                prepStmt.setString(1, tempId);
                prepStmt.setString(2, name);
                prepStmt.setString(3, srcReport);
                prepStmt.setString(4, eventType);
                prepStmt.setString(5, resourceid);
                prepStmt.setString(6, "");
                prepStmt.setString(7, ModuleType.ClientSide.name());
                prepStmt.executeUpdate();
                prepStmt.close();
                
                // "for update" locks the row inserted above under tempId so its CLOB can be
                // written in place.
                updatePs = conn.prepareStatement("select c_script from t_macromodule where c_id = ? for update");
                updatePs.setString(1, tempId);
                rs = updatePs.executeQuery();
                rs.next();
                
                c = rs.getClob(1);
                try {
                    // getCharacterOutputStream is looked up by name on the runtime class of the
                    // driver's Clob, because it is not part of the java.sql.Clob interface. Any
                    // reflection or write failure is rethrown as a bare SQLException and logged by
                    // the outer catch.
                    Method method = c.getClass().getMethod("getCharacterOutputStream");
                    Writer writer = (Writer) method.invoke(c);
                    writer.write(script);
                    writer.flush();
                    writer.close();
                } catch (SecurityException e) {
                    throw new SQLException();
                } catch (NoSuchMethodException e) {
                    throw new SQLException();
                } catch (IllegalArgumentException e) {
                    throw new SQLException();
                } catch (IllegalAccessException e) {
                    throw new SQLException();
                } catch (InvocationTargetException e) {
                    throw new SQLException();
                } catch (IOException e) {
                    throw new SQLException();
                }
                
                updatePs.setClob(1, c);
                rs.close();
                updatePs.close();

            } catch (SQLException e) {
                log.error("Upgrade fail", e);
                return false;
            }
        }
        
        return true;
    }
    
    @Override
	public String getNewVersion() {
		// Version that this step reports through getNewVersion.
		return "0.0.41";
	}
}
