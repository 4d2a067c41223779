/*
 * Converts each jump relation in t_dp_pageinteract into a generated JavaScript macro and inserts
 * it into t_macromodule. updatePageInteractConfig drives the loop. For each relation it resolves
 * the jump field alias from t_restree, the parameter mappings from t_dp_parammapping, and an
 * optional auto-run flag or second resource id from t_resourcepack. It then joins the text of
 * createMainFun and createCallbackScript and passes it to insertMacro. The script builders branch
 * on the source type (SIMPLE_REPORT or anything else) and on the open mode string, and they call
 * getTreeNodeAlias again for condition terms. The hasCreateParamInfo field is shared:
 * createParamSettingScript sets it, and createParamInfoScript must run after it to decide whether
 * to emit the createParamInfo helper.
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

public class UpgradeTask_0_0_26 extends UpgradeTask{
    private static final Logger log = Logger.getLogger(UpgradeTask_0_0_26.class);
    /**
     * Set to true by createParamSettingScript whenever it emits a createParamInfo call, and read
     * by createParamInfoScript to decide whether to append that helper's definition. Nothing sets
     * it back to false, so once one relation needs the helper, every later script this instance
     * generates also gets the definition.
     */
    private boolean hasCreateParamInfo = false;

    /**
     * Only an SQLException thrown by updatePageInteractConfig makes the upgrade fail. Failures
     * inside insertMacro and getTreeNodeAlias are logged and the loop keeps going.
     */
    @Override
    public boolean doUpgrade(Connection conn, DBType type) {
        try {
            updatePageInteractConfig(conn,type);
        } catch (SQLException e) {
            log.error("Error", e);
            return false;
        }
        return true;
    }

    /**
     * Works one relation row at a time: it resolves names, builds and stores one macro, and may
     * store a second macro for another resource. An SQLException from the outer query, the
     * resource pack query or getParamMapping ends the loop and reaches doUpgrade.
     */
    private void updatePageInteractConfig(Connection conn, DBType type) throws SQLException{
        //跳转关系的基本信息
        String sql = "select c_id, c_name, c_alias, c_desc,  c_condition, c_srcreport,c_columnname,c_tarreport,c_openmode, c_triggercondition,c_triggervalue,c_onlyhead,c_srctype,c_tartype, c_conditionhtml from t_dp_pageinteract";
        PreparedStatement prep = conn.prepareStatement(sql);
        ResultSet rs = prep.executeQuery();
        while(rs.next()){
            PreparedStatement rsPrep = null;

            //跳转关系的基本信息(id,名称,原报表,跳转字段,目标报表,跳转方式,源报表类型,目标报表类型)
            String interactId = rs.getString("c_id");
            String name = rs.getString("c_name");
            String srcReport = rs.getString("c_srcreport");
            String columnId = rs.getString("c_columnname");
            String tarReport = rs.getString("c_tarreport");
            String openMode = rs.getString("c_openmode");
            String srcType = rs.getString("c_srctype");
            String tarType = rs.getString("c_tartype");
            String alias = rs.getString("c_alias");
            // A null or empty alias falls back to the relation name. The result becomes the
            // macro's c_name and the menu label, and for simple reports it is also the menuItem
            // alias.
            if(null == alias || "".equals(alias))
                alias = name;
            String condition = rs.getString("c_condition");
            String triggerCondition = rs.getString("c_triggercondition");
            String onlyHead = rs.getString("c_onlyhead");

            //获得跳转字段的别名
            String columnName = getTreeNodeAlias(conn, rsPrep, columnId);
            //获得跳转字段列表及其映射关系
            List<Map<String,String>> paramMappingList = getParamMapping(conn, interactId, srcType);

            // By default there is no auto-run command and no second macro. Only the resource pack
            // description read below can change these.
            boolean execDefault = false;
            String newId = "";
            String resSql = "select c_desc from t_resourcepack where c_id = ?";
            ResultSet rsPack = null;
            // The resource pack row shares its c_id with the relation, so the relation id is the
            // lookup key. Only the first matching row is read.
            rsPrep = conn.prepareStatement(resSql);
            rsPrep.setString(1, interactId);
            rsPack  =rsPrep.executeQuery();
            if(rsPack.next()){
                //如果描述字段中记录了自动执行宏的id
                String desc = rsPack.getString("c_desc");
                // The id is the text between offset 12 (the length of "autoCmd::&&&") and the
                // first "&&&:". For example, "autoCmd::&&&X1&&&:..." gives "X1". If the closing
                // marker is missing, there is no second macro.
                if(null != desc && desc.startsWith("autoCmd::&&&")){
                    int end = desc.indexOf("&&&:", 12);
                    newId = end == -1 ? "" : desc.substring(12, end);
                }
                //自动执行宏标识位
                else if(null != desc && desc.startsWith("autoCmd:&&")){
                    // The two prefixes differ at their ninth character (':' versus '&'), so a
                    // description matches at most one branch and the order of the checks does not
                    // change the result.
                    execDefault = true;
                }
            }

            //主函数
            StringBuffer sb = new StringBuffer();
            // The main function comes first and the callback part second. For simple reports, main
            // refers to me, which only the callback part defines (var me = menuItem). The callback
            // part also ends with the createParamInfo definition, after the code that calls it.
            sb.append(createMainFun(srcType, columnName, alias,execDefault,onlyHead,triggerCondition, condition, conn, rsPrep));
            sb.append(createCallbackScript(srcType, alias, tarReport, openMode, tarType, srcReport, srcType, interactId, paramMappingList));
            String script = sb.toString();

            // Simple reports attach the macro to table rendering, and every other source type,
            // including null, uses chart clicks.
            String eventType = "onClickChart";
            if("SIMPLE_REPORT".equals(srcType))
                eventType = "onRenderTable";
            // The first macro is stored under the relation id, with the source report as its
            // target name.
            insertMacro(conn,type,alias,script,srcReport,eventType,interactId);

            // newId is non-empty only when the autoCmd::&&& branch matched, and in that case
            // execDefault is already false, so this second macro repeats the same main and
            // callback text under resource id newId. For example, a description
            // "autoCmd::&&&X1&&&:..." yields one macro for the relation and one for X1.
            if(!"".equals(newId)){
                StringBuffer newSb = new StringBuffer();
                newSb.append(createMainFun(srcType, columnName, alias,false,onlyHead,triggerCondition, condition, conn, rsPrep));
                newSb.append(createCallbackScript(srcType, alias, tarReport, openMode, tarType, srcReport, srcType, interactId, paramMappingList));
                insertMacro(conn,type,alias,newSb.toString(),srcReport,eventType,newId);
            }
            rsPack.close();
            rsPrep.close();
        }
        rs.close();
        prep.close();
    }

    /**
     * 创建主函数
     * @param srcType 源报表类型
     * @param columnAlias 跳转字段别名
     * @param inName 跳转关系名称
     * @param execDefault 是否执行自动执行宏
     * @param onlyHead 是否是仅表头跳转
     * @param triggerCondition 触发条件
     * @param condition 生效条件
     * @param conn
     * @param prep
     * @return
     */
    private String createMainFun(String srcType, String columnAlias, String inName, boolean execDefault, String onlyHead,
    		String triggerCondition, String condition, Connection conn, PreparedStatement prep){

        // Builds the entry function the runtime calls. For SIMPLE_REPORT it registers one link on
        // the jump field: a header link when onlyHead is "1", a filtered link when a condition
        // exists, and a plain column link otherwise, plus an auto-command when execDefault is set.
        // For any other type it builds a popup menu entry whose handler is the callback function
        // emitted by createCallbackScript.
        StringBuffer script = new StringBuffer();
        //简单报表主函数脚本
        if("SIMPLE_REPORT".equals(srcType)){
            script.append("function main(simpleReport, simpleReportContext) {;\n");
            //仅表头的情况
            if("1".equals(onlyHead))
                script.append("    simpleReport.addTitleLinkByAlias(\"").append(columnAlias).append("\",me);\n");
            //仅某个字段的情况
            else {
                //条件：触发条件 生效条件 目标报表之后按照字段值跳转
                if(null != condition && !condition.equals("")){
                    // The condition is rewritten with field aliases and placed inside a script
                    // string literal. For example, "F1==a" becomes var filter = "Sales==a"; when
                    // the alias of F1 is Sales.
                    String newCond = createSimpleReportConditionScript(condition, conn, prep);
                    script.append("    var filter = \"").append(newCond).append("\";\n");
                    script.append("    simpleReport.addFilterLinkByAlias(\"").append(columnAlias).append("\",me,filter);\n");
                }
                //无条件限制，目标报表直接按照字段值过滤
                else {
                    script.append("    simpleReport.addColumnLinkByAlias(\"").append(columnAlias).append("\",me);\n");
                }
            }
            //添加一个默认的自动执行宏
            if(execDefault){
                script.append("    // ").append(StringUtil.getLanguageValue("Addanautomaticexecutionmacro")).append("\n");
                // Registers the auto-command with the jump field alias and the relation name, only
                // when the resource pack description asked for it.
                script.append("    simpleReport.addAutoCmdByAlias(\"").append(columnAlias).append("\",\"").append(inName).append("\");\n");
            }
            script.append("}\n");

        }
        //仪表板主函数脚本
        else{
            // jmUtils is loaded at top level because the condition terms emitted by
            // createMeterConditionScript call jmUtils.valueEquals and the related helpers inside
            // main.
            script.append("var jmUtils = use(\"system.utils.JMClientUtils\");\n");
            script.append("function main(popupMenu,meterReport) {\n");
            //报表或者图表初始化失败时不建立右键
            script.append("    if(!popupMenu || !meterReport)\n");
            script.append("        return;\n");

            //添加一个默认的自动执行宏
            script.append("    // ").append(StringUtil.getLanguageValue("Addanautomaticexecutionmacro")).append("\n");
            // execDefault is written as a literal true or false and passed to addMenuItem as its
            // last argument.
            script.append("    var aotuCmd = ").append(execDefault).append(";\n");

            if(null != condition && !condition.equals("")){
                // The emitted text is an if( ... ) header with no braces, so the addMenuItem
                // statement that follows becomes its body and the menu entry is added only when
                // the condition holds.
                script.append(createMeterConditionScript(condition, conn, prep));
            }
            // The relation name is used twice in this call, and callback refers to the function
            // that createCallbackScript emits after main.
            script.append("    popupMenu.addMenuItem(\"").append(inName).append("\", \"").append(inName).append("\", \"\", callback,aotuCmd);\n");
            script.append("}\n");
        }
        return script.toString();
    }

    /**
     * 创建回调函数
     * @param srcType 源报表类型
     * @param inName 回调关系名称
     * @param targetId 目标报表id
     * @param openModule 跳转方式
     * @param tReportType 目标报表类型
     * @param sReportId 源报表id
     * @param sReportType 源报表类型
     * @param interactId 跳转关系id
     * @param list 参数列表信息
     * @return
     */
    private String createCallbackScript(String srcType,String inName,String targetId, String openModule, String tReportType, String sReportId,String sReportType,String interactId,List<Map<String,String>> list){

        // Assembles the handler in order: a header (a menuItem object with a callback property for
        // simple reports, a named callback function otherwise), the target id, mode-specific
        // preparation from createOpenModuleCode, parameter copying from createParamSettingScript,
        // and a mode-specific ending. Mode "5" also adds openPageInSlot. The createParamInfo
        // helper is appended last, so every call that might set hasCreateParamInfo has already
        // run.
        StringBuffer sb = new StringBuffer();
        //简单报表公共部分
        //此处'}'不加，在之后的主函数拼接时加上。
        if("SIMPLE_REPORT".equals(srcType)){
            sb.append("var menuItem = {\n")
            .append("alias: \"" + inName +"\",\n")
            .append("callback: function(simpleReport,simpleReportContext,page,pageContext) {\n")
            .append("    simpleReport.writeParamsToContext();\n\n");
        }
        //仪表板公共部分
        else{
            sb.append("// ").append(StringUtil.getLanguageValue("Clickonthejumprulesmenucallbackfunctiontriggered")).append("\n")
            .append("function callback(meter,page,pageContext) {\n");
        }

        // targetResId is declared before the mode code because the preparation and ending of every
        // mode read it.
        sb.append("    var targetResId = \"").append(targetId).append("\";\n");

        //根据不同的跳转方式生成参数动作的准备代码
        sb.append(createOpenModuleCode(openModule, tReportType, sReportId,srcType, list));
        //创建参数设置脚本
        sb.append(createParamSettingScript(list, sReportType, openModule, false));

        //创建回调函数的最后部分
        if("4".equals(openModule)){
            // Mode 4 has collected its values into paramsInfo, declared by createOpenModuleCode,
            // and hands them to a page opened by id.
            sb.append("    // ").append(StringUtil.getLanguageValue("Openanewpage")).append("\n");
            sb.append("    pageContext.openPageById(targetResId,paramsInfo);\n").append("}\n\n");
        }else if("3".equals(openModule) || "6".equals(openModule)){
            // Modes 3 and 6 share the new-window ending and, like mode 4, work with paramsInfo
            // instead of a portlet.
            sb.append("    // ").append(StringUtil.getLanguageValue("Newwindowopenresources")).append("\n");
            sb.append("    page.openResourceInNewWindow(targetResId,paramsInfo);\n").append("}\n\n");
        }else{
            // All remaining modes (1, 2, 5 and any other value) have filled the portlet through
            // fillParamValue calls, so the values are committed and the data is refreshed.
            sb.append("    // ").append(StringUtil.getLanguageValue("Setsthevalueoftheparametertoareportobject")).append("\n");
            sb.append("    portlet.commitParamValue();\n");
            sb.append("    portlet.refreshData();\n").append("}\n");
        }
        // This closes the menuItem literal. It is keyed on sReportType, which the caller always
        // passes equal to srcType.
        if("SIMPLE_REPORT".equals(sReportType)){
            sb.append("}\n").append("var me = menuItem;\n");
        }

        //创建回调函数之外的补充代码
        if("5".equals(openModule)){
            // openPageInSlot is called only from the mode 5 preparation code, so its definition is
            // emitted only for that mode. It runs createParamSettingScript in collect mode, which
            // can set hasCreateParamInfo before the helper check that follows.
            try {
                sb.append("\n").append(createOpenPageInSlotScript(openModule, tReportType, sReportId,srcType,interactId,list));
            } catch (SQLException e) {
                // If this throws, the error is printed and the script is kept without the
                // openPageInSlot definition.
                e.printStackTrace();
            }
        }

        //如果回调函数中用到了封装的函数
        sb.append(createParamInfoScript());

        return sb.toString();
    }

    /**
     * 根据不同的跳转方式创建不同的跳转前期准备代码
     * @param openModule 跳转方式
     * @param tReportType 目标报表类型
     * @param sReportId 源报表id
     * @param srcType 源报表类型
     * @param list 参数列表信息
     * @return
     */
    private String createOpenModuleCode(String openModule,String tReportType,String sReportId,String srcType,List<Map<String,String>> list){
        // Emits the lines that run between the target id and the parameter code, chosen by the
        // open mode string. Modes 1, 2 and 5 end by declaring portlet from a dashlet, modes 3, 4
        // and 6 declare an empty paramsInfo array, and any other value produces no text.
        StringBuffer sb = new StringBuffer();

        if("1".equals(openModule)){

            // Mode 1 reuses a dashlet already showing the target. Otherwise it opens the target
            // next to the source slot and merges the mapped parameters into public ones before the
            // portlet is read.
            sb.append("    // ").append(StringUtil.getLanguageValue("Finddashletandrefresh")).append("\n");
            sb.append("    var dashlet = page.findDashletByReportId(targetResId);\n");
            sb.append("    // ").append(StringUtil.getLanguageValue("Addingdashletinthenewlocation")).append("\n");
            sb.append("    if(!dashlet){\n");
            sb.append("        // ").append(StringUtil.getLanguageValue("Getsthelocationofthesourceresourceinformation")).append("\n");
            sb.append("        var slot = page.findSlot(\"").append(sReportId).append("\");\n");
            sb.append("        if(!slot)\n").append("            return;\n\n");
            // The new dashlet goes into the slot after the source slot, at the same index. For
            // example, a source at slotId 2, indexInSlot 0 places the target at slot 3, index 0.
            sb.append("        dashlet = page.openPortletInSlot(targetResId,\"").append(tReportType).append("\",slot.slotId+1,slot.indexInSlot);\n");
            //加入合并到公共参数相关代码
            sb.append(createMergeParamToPublicScript(list));
            sb.append("    }\n");
            sb.append("    if(!dashlet)\n").append("        return;\n\n");
            sb.append("    var portlet = dashlet.currentPortlet;\n\n");
        }else if("2".equals(openModule)){

            // Mode 2 works on whatever dashlet sits at the source report's own slot position. It
            // switches that dashlet's portlet only when it shows a different resource, and merges
            // parameters only in that switched case.
            sb.append("    // ").append(StringUtil.getLanguageValue("Getsthelocationofthesourceresourceinformation")).append("\n");
            sb.append("    var slot = page.findSlot(\"").append(sReportId).append("\");\n");
            sb.append("    if(!slot)\n").append("        return;\n\n");
            sb.append("    // ").append(StringUtil.getLanguageValue("Finddashletbypositionandrefresh")).append("\n");
            sb.append("    var dashlet = page.findDashletBySlotId(slot.slotId");
            sb.append(",slot.indexInSlot);\n");
            sb.append("    // ").append(StringUtil.getLanguageValue("Dashletdoesnotexist")).append("\n");
            sb.append("    if(!dashlet)\n").append("        return;\n");
            sb.append("    // ").append(StringUtil.getLanguageValue("Replacethedashletcontent")).append("\n");
            sb.append("    if(dashlet.currentPortletId != targetResId){\n");
            sb.append("        dashlet.openOtherPortlet(targetResId,\"").append(tReportType).append("\");\n\n");
            sb.append(createMergeParamToPublicScript(list));
            sb.append("    }\n");
            sb.append("    var portlet = dashlet.currentPortlet;\n\n");

        }else if("4".equals(openModule)){

            sb.append("    // ").append(StringUtil.getLanguageValue("Obtainparametervaluesfirst")).append("\n");
            sb.append("    var paramsInfo = new Array();\n");

        }else if("5".equals(openModule)){

            // Mode 5 hands a missing target to openPageInSlot, passing the callback's own
            // arguments through createTypeScript. It then returns, so no parameter code runs for
            // that click.
            sb.append("    // ").append(StringUtil.getLanguageValue("Finddashletandrefresh")).append("\n");
            sb.append("    var dashlet = page.findDashletByReportId(targetResId);\n");
            sb.append("    // ").append(StringUtil.getLanguageValue("Openpageinnewlocation")).append("\n");
            sb.append("    if(!dashlet){\n").append("        openPageInSlot(targetResId,");
            sb.append(createTypeScript(srcType));
            sb.append(");\n").append("        return;\n").append("    }\n");
            sb.append("    if(!dashlet)\n").append("        return;\n\n");
            sb.append("    var portlet = dashlet.currentPortlet;\n\n");

        }else if("3".equals(openModule) || "6".equals(openModule)){

            // Modes 3 and 6 only need the array, since their ending passes it to
            // openResourceInNewWindow.
            sb.append("    // ").append(StringUtil.getLanguageValue("Defineparameterobjectlist")).append("\n");
            sb.append("    var paramsInfo = new Array();\n");
        }
        return sb.toString();
    }

    /**
     * 创建参数信息代码,封装成函数,用于后续脚本调用
     * @return
     */
    private String createParamInfoScript(){

        // Returns an empty string until createParamSettingScript has recorded a createParamInfo
        // call. The emitted helper copies name, value and display value into a new object and sets
        // groupType only for a truthy merge type, so the three-argument calls used by modes 3, 4
        // and 6 produce objects without a group type.
        StringBuffer sb = new StringBuffer();
        if(!hasCreateParamInfo)
            return "";
        sb.append("// ").append(StringUtil.getLanguageValue("Createaparameterinformation")).append("\n");
        sb.append("function createParamInfo(name, value, disValue,mergeType){\n");
        sb.append("    var paramInfo = new Object();\n");
        sb.append("    paramInfo.name = name;\n");
        sb.append("    paramInfo.value = value;\n");
        sb.append("    paramInfo.displayValue = disValue;\n");
        sb.append("    if(mergeType)\n");
        sb.append("        paramInfo.groupType = mergeType;\n");
        // The text ends without a newline because it is the last piece appended to the script.
        sb.append("    return paramInfo;\n").append("}");
        return sb.toString();
    }

    /**
     * 生成合并为公共参数的代码  在跳转方式为仪表板之间、本删除创建新仪表板的情况下可以使用
     * @param list
     * @return
     */
    private String createMergeParamToPublicScript(List<Map<String,String>> list){

        // Emits one mergeParamToPublic call for each mapping whose mapping id is non-empty and
        // whose group type is groupByName or groupById. Other rows add nothing beyond the leading
        // comment line. The calls read dashlet and targetResId, which exist inside the mode 1 and
        // mode 2 blocks that include this text.
        StringBuffer sb = new StringBuffer();
        sb.append("        // ").append(StringUtil.getLanguageValue("Combinedtopublicparameters")).append("\n");
        for(Map<String, String> map: list){
            String paramName = map.get("c_parameterid");
            String mappingId = map.get("c_mappingid");
            String mergeType = map.get("c_paramgrouptype");

            // For example, parameter region with a non-empty mapping id and group type groupById
            // emits
            // page.mergeParamToPublic("region",targetResId,dashlet.currentPortlet,"groupById").
            // The same row with a null group type is skipped.
            if(!mappingId.equals("") && null!=mergeType && (mergeType.equals("groupByName") || mergeType.equals("groupById"))){
                sb.append("        page.mergeParamToPublic(\"").append(paramName).append("\",targetResId,dashlet.currentPortlet,\"").append(mergeType).append("\");\n");
            }
        }
        return sb.toString();
    }

    /**
     * 创建参数设置脚本
     * @param list 参数字段与参数映射关系列表
     * @param sReportType 源报表类型
     * @param openModule 跳转方式
     * @param collectParams 是否集合参数,这种情况是脚本使用了外部函数,需要把参数集合到一个参数列表中去
     * @return
     */
    private String createParamSettingScript(List<Map<String,String>> list, String sReportType,String openModule,boolean collectParams){

        // Emits one guarded block per mapping. Each block reads the source value and, only when it
        // is truthy, either pushes a createParamInfo object onto paramsInfo or fills the value
        // into portlet. The map keys read here are the ones getParamMapping stores. With an empty
        // list only the comment line is returned and hasCreateParamInfo stays as it was.
        StringBuffer sb = new StringBuffer("    // ").append(StringUtil.getLanguageValue("Setorcollectparametervalues")).append("\n");
        for(Map<String, String> map: list){
            String paramName = map.get("c_parameterid");
            String mappingId = map.get("c_mappingid");
            String mergeType = map.get("c_paramgrouptype");
            String mappingType = map.get("mappingType");

          //如果是统计字段
            if("BizViewOutField".equals(mappingType)){
                // BizViewOutField mappings read the current field value by its alias. The meter
                // call's result needs .value, while the simple report call's result is used as is.
                if(sReportType.equals("SIMPLE_REPORT")){
                    sb.append("    var realValue = simpleReport.getCurrentFieldValue(\"").append(mappingId).append("\");\n");
                }else {
                    sb.append("    var realValue = meter.getCurrentFieldValue(\"").append(mappingId).append("\").value;\n");
                }

                sb.append("    if(realValue){\n");

                // In collect mode the merge type is passed as a fourth argument so the helper can
                // set groupType. openPageInSlot uses this path.
                if(collectParams){
                    hasCreateParamInfo = true;
                    sb.append("        var paramInfo = createParamInfo(\"").append(paramName).append("\",realValue,\"\",\"").append(mergeType).append("\");\n");
                    sb.append("        paramsInfo.push(paramInfo);\n");
                }else{
                    // Modes 3, 4 and 6 have no portlet, only the paramsInfo array declared by
                    // createOpenModuleCode, so their values are collected instead. Every other
                    // mode fills the portlet declared for modes 1, 2 and 5.
                    if(!"3".equals(openModule) && !"6".equals(openModule) && !"4".equals(openModule)){
                        sb.append("       portlet.fillParamValue(\"").append(paramName).append("\",realValue,\"\");\n");
                    }else{
                        // Setting the flag here is what makes createCallbackScript append the
                        // createParamInfo definition to this script.
                        hasCreateParamInfo = true;
                        sb.append("        var paramInfo = createParamInfo(\"").append(paramName).append("\",realValue,\"\");\n");
                        sb.append("        paramsInfo.push(paramInfo);\n");
                    }
                }

            }else {
                // Other mappings read a parameter object, from the simple report context or from
                // the meter, and pass its value and displayValue on.
                if("SIMPLE_REPORT".equals(sReportType)){
                    sb.append("    var pObj = simpleReportContext.get(\"").append(mappingId).append("\");\n");
                }else{
                    sb.append("    var pObj = meter.getCurrentParamValueInfo(\"").append(mappingId).append("\");\n");
                }

                sb.append("    if(pObj){\n");
                if(collectParams){
                    hasCreateParamInfo = true;
                    sb.append("        var paramInfo = createParamInfo(\"").append(paramName).append("\",pObj.value,pObj.displayValue,\"").append(mergeType).append("\");\n");
                    sb.append("        paramsInfo.push(paramInfo);\n");
                }else{
                    if(!"3".equals(openModule) && !"6".equals(openModule) && !"4".equals(openModule)){
                        sb.append("       portlet.fillParamValueFromObj(\"").append(paramName).append("\",pObj);\n");
                    }else{
                        hasCreateParamInfo = true;
                        sb.append("        var paramInfo = createParamInfo(\"").append(paramName).append("\",pObj.value,pObj.displayValue);\n");
                        sb.append("        paramsInfo.push(paramInfo);\n");
                    }
                }
            }
            // Closes the if block opened for this mapping in either branch.
            sb.append("    }\n\n");
        }
        return sb.toString();
    }

    /**
     * 根据源报表类型创建函数参数使用
     * @param sReportType
     * @return
     */
    private String createTypeScript(String sReportType){
        // The same text serves as the call arguments in the mode 5 preparation code and as the
        // parameter list of openPageInSlot, so the names in both places match the callback's own
        // parameters.
        if("SIMPLE_REPORT".equals(sReportType))
            return "simpleReport,simpleReportContext,page,pageContext";
        return "meter,page,pageContext";
    }

    private String getTempId(){
        // Each inserted macro row gets a fresh id. insertMacro uses it to insert the row and, on
        // Oracle, to find the row again.
        return UUIDGenerator.generate();
    }

    /**
     * 创建跳转方式为嵌入到页面的补充代码
     * @param openModule 跳转方式
     * @param tReportType 目标报表类型
     * @param sReportId 源报表ID
     * @param srcType 源报表类型
     * @param interactId 跳转关系id
     * @param list 参数字段与参数映射关系列表
     * @return
     * @throws SQLException
     */
    private String createOpenPageInSlotScript(String openModule, String tReportType, String sReportId,String srcType,String interactId,List<Map<String,String>> list) throws SQLException{
        // Defines the openPageInSlot function that mode 5 calls when the target dashlet is
        // missing. It collects parameters with collectParams set to true, so each entry carries
        // its merge type, then opens the target page in the slot after the source slot, at the
        // same index, with those parameters.
        StringBuffer sb = new StringBuffer("\n// ").append(StringUtil.getLanguageValue("Opentheembeddedpage")).append("\n");

        sb.append("function openPageInSlot(targetResId,");
        sb.append(createTypeScript(srcType));
        sb.append("){\n").append("    if(!page)\n").append("        return;\n");
        sb.append("    var paramsInfo = new Array();\n");
        sb.append("    // ").append(StringUtil.getLanguageValue("Getsthelocationofthesourceresourceinformation")).append("\n");
        sb.append("    var slot = page.findSlot(\"").append(sReportId).append("\");\n");
        sb.append("    if(!slot)\n").append("        return;\n\n");
        sb.append(createParamSettingScript(list, srcType, openModule, true));
        sb.append("    dashlet = page.openPageInSlot(targetResId,\"").append(tReportType).append("\",slot.slotId+1,slot.indexInSlot,paramsInfo);\n").append("}\n");
        return sb.toString();
    }

    /**
     * 获取维度指标树中某个节点的别名,不存在别名则返回该节点名称
     * @param conn
     * @param prep
     * @param nodeId 节点id
     * @return
     */
    private String getTreeNodeAlias(Connection conn,PreparedStatement prep,String nodeId){


        // Looks the node up in t_restree by c_resid and prefers c_resalias, falling back to
        // c_resname when the alias is null or empty. For example, alias "" and name "Sales" give
        // "Sales". Returns "" when no row matches or the query fails, and closes its own statement
        // in the finally block.
        PreparedStatement prep2 = null;
        String nodeName = "";
        String resSql = "select c_resname,c_resalias from t_restree where c_resid = ?";
        ResultSet rsPageInfo = null;
        try {
            prep2 = conn.prepareStatement(resSql);
            prep2.setString(1, nodeId);
            rsPageInfo  =prep2.executeQuery();
            if(rsPageInfo.next()){
                nodeName = rsPageInfo.getString("c_resalias");
                if(null == nodeName || "".equals(nodeName))
                    nodeName = rsPageInfo.getString("c_resname");
            }
        } catch (SQLException e) {
            log.error("Error", e);
        } finally{
            try{
                if(rsPageInfo != null) rsPageInfo.close();
                if(prep2 != null) prep2.close();
            } catch (SQLException e) {
                log.error("Error", e);
            }
        }

        return nodeName;
    }

    /**
     * 该函数用来获得跳转关系中的跳转信息，返回跳转关系中，要传递的参数名，以及字段名
     * @param conn
     * @param interactId
     * @param sReportType
     * @return paramList中包含map列表，paramName,mappingName,paramGroupType
     * @throws SQLException
     */
    private List<Map<String,String>> getParamMapping(Connection conn, String interactId,String sReportType) throws SQLException{
        // Turns each t_dp_parammapping row of the relation into a map with the keys c_parameterid,
        // c_mappingid, c_paramgrouptype and mappingType, the form that createParamSettingScript
        // and createMergeParamToPublicScript read. The list keeps the query's row order.
        List<Map<String,String>> paramList = new ArrayList<Map<String,String>>();
        //跳转关系的参数信息
        String sql = "select c_parameterid,c_mappingid,c_paramgrouptype from t_dp_parammapping where c_pageinteractid = ?";
        PreparedStatement prep = conn.prepareStatement(sql);
        prep.setString(1, interactId);
        ResultSet rs = prep.executeQuery();

        while(rs.next()){
            Map<String,String> paramInfo = new HashMap<String,String>();
            String paramId = rs.getString("c_parameterid");
            // Keeps the text after the last dot, so "pkg.params.region" gives "region". Without a
            // dot, lastIndexOf returns -1 and the whole id is kept.
            String paramName = paramId.substring(paramId.lastIndexOf(".")+1);
            String mappingId = rs.getString("c_mappingid");
            String mergeType = rs.getString("c_paramgrouptype");

            paramInfo.put("c_parameterid", paramName);
            paramInfo.put("c_paramgrouptype", mergeType);
            // Mapping ids that start with BizViewOutField are resolved to their tree alias.
            // Everything else keeps the last dotted segment, and a null id becomes "".
            if(null != mappingId && mappingId.startsWith("BizViewOutField")){
                String columnName = getTreeNodeAlias(conn, prep, mappingId);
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

    /**
     * Converts a condition into a multi-line JavaScript if( header with no body. Terms are split
     * on && first and then on ||, so || binds tighter inside each and-part. Each term is resolved
     * to a field alias and turned into a jmUtils call. The operator is tested in the order ==, !=,
     * >, <, and a term with none of them emits nothing.
     */
    private String createMeterConditionScript(String condition,Connection conn,PreparedStatement prep){
        StringBuffer sb = new StringBuffer();
        String[] filterAnd = condition.split("&&");
        for(int i=0; i < filterAnd.length; i++){
            if(i==0)
                sb.append("    if(");
            String andPart = filterAnd[i];
            // The pipes are escaped because split takes a regular expression, where a bare | means
            // alternation. && needs no escaping.
            String[] filterOr = andPart.split("\\|\\|");
            if(i > 0){
                sb.append("      && ");
            }
            for(int j=0; j < filterOr.length; j++){
                String orPart = filterOr[j];
                if( j > 0){
                    sb.append("      || ");
                }
                if(orPart.indexOf("==") != -1){
                    String id = orPart.substring(0, orPart.indexOf("==")).trim();
                    String name = getTreeNodeAlias(conn, prep, id.trim());

                    // Equality values are quoted and compared with valueEquals. For example, "F1
                    // == East" with alias Region emits
                    // jmUtils.valueEquals(meterReport.getCurrentFieldValue("Region").value,"East").
                    sb.append(" jmUtils.valueEquals(meterReport.getCurrentFieldValue(\"").append(name).append("\").value,\"").append(orPart.substring(orPart.indexOf("==")+2).trim()).append("\")\n");
                }else if(orPart.indexOf("!=") != -1){
                    String id = orPart.substring(0, orPart.indexOf("!=")).trim();
                    String name = getTreeNodeAlias(conn, prep, id.trim());

                    sb.append(" !jmUtils.valueEquals(meterReport.getCurrentFieldValue(\"").append(name).append("\").value,\"").append(orPart.substring(orPart.indexOf("!=")+2).trim()).append("\")\n");
                }else if(orPart.indexOf(">") != -1){
                    String id = orPart.substring(0, orPart.indexOf(">")).trim();
                    String name = getTreeNodeAlias(conn, prep, id.trim());

                    // For > and < the value is inserted without quotes, so "F2>100" becomes
                    // jmUtils.valueThan(...,100).
                    sb.append(" jmUtils.valueThan(meterReport.getCurrentFieldValue(\"").append(name).append("\").value,").append(orPart.substring(orPart.indexOf(">")+1).trim()).append(")\n");
                }else if(orPart.indexOf("<") != -1){
                    String id = orPart.substring(0, orPart.indexOf("<")).trim();
                    String name = getTreeNodeAlias(conn, prep, id.trim());

                    sb.append(" jmUtils.valueLessThan(meterReport.getCurrentFieldValue(\"").append(name).append("\").value,").append(orPart.substring(orPart.indexOf("<")+1).trim()).append(")\n");
                }
            }

            // The closing parenthesis is written after the last and-part, matching the if( opened
            // for the first one.
            if(i == filterAnd.length-1){
                sb.append("    )\n");
            }
        }
        return sb.toString();
    }

    /**
     * Keeps the operators and values but swaps each field id for its alias. For example, "F1==a"
     * with alias "Sales" gives "Sales==a". Every occurrence of the id in the term is replaced.
     */
    private String createSimpleReportConditionScript(String condition,Connection conn,PreparedStatement prep){
        StringBuffer sb = new StringBuffer();
        // The split mirrors createMeterConditionScript, but the output keeps the original
        // operators, rejoined as " && " and " || " around trimmed terms. For example,
        // "F1==a||F2>1&&F3<2" with aliases A1, A2 and A3 becomes "A1==a || A2>1 && A3<2".
        String[] filterAnd = condition.split("&&");
        for(int i=0; i < filterAnd.length; i++){
            String andPart = filterAnd[i];
            String[] filterOr = andPart.split("\\|\\|");
            if(i > 0){
                sb.append(" && ");
            }
            for(int j=0; j < filterOr.length; j++){
                String orPart = filterOr[j];
                String id ="";
                String name ="";
                if(j > 0){
                    sb.append(" || ");
                }
                if(orPart.indexOf("==") != -1){
                    id = orPart.substring(0, orPart.indexOf("==")).trim();
                    name = getTreeNodeAlias(conn, prep, id.trim());
                }else if(orPart.indexOf("!=") != -1){
                    id = orPart.substring(0, orPart.indexOf("!=")).trim();
                    name = getTreeNodeAlias(conn, prep, id.trim());
                }else if(orPart.indexOf(">") != -1){
                    id = orPart.substring(0, orPart.indexOf(">")).trim();
                    name = getTreeNodeAlias(conn, prep, id.trim());
                }else if(orPart.indexOf("<") != -1){
                    id = orPart.substring(0, orPart.indexOf("<")).trim();
                    name = getTreeNodeAlias(conn, prep, id.trim());
                }
                // When the term has no operator, id is "", and replace("", "") leaves the term
                // unchanged.
                sb.append(orPart.replace(id, name).trim());
            }
        }
        return sb.toString();
    }

    /**
     * Writes one client-side macro row to t_macromodule with a fresh id, the alias as c_name, the
     * source report as c_targetname and an empty c_metainfo. Oracle types store the script through
     * a CLOB locator. Every other type binds the script as a plain string and also sets c_disabled
     * to false. Returns false after logging any SQLException, and true otherwise.
     */
    private boolean insertMacro(Connection conn,DBType type,String name,String script,String srcReport,String eventType,String resourceid){
        if(type == DBType.ORACLE || type == DBType.ORACLE_OCI){
            try{
                PreparedStatement prepStmt = null;
                ResultSet rs=null;
                Clob c=null;
                PreparedStatement updatePs = null;
                
                String tempId = getTempId();
                // The row is inserted with empty_clob() so that a CLOB locator exists for the next
                // steps to write through. c_disabled is not in this column list.
                prepStmt = conn.prepareStatement("insert into t_macromodule(c_id, c_name, c_script, c_targetname, c_eventtype, c_resourceid, c_metainfo, c_moduletype) " +
                        "values(?, ?, empty_clob(), ?, ?, ?, ?, ?)");
                prepStmt.setString(1, tempId);
                prepStmt.setString(2, name);
                prepStmt.setString(3, srcReport);
                prepStmt.setString(4, eventType);
                prepStmt.setString(5, resourceid);
                prepStmt.setString(6, "");
                prepStmt.setString(7, ModuleType.ClientSide.name());           
                prepStmt.executeUpdate();
                prepStmt.close();                
                // "for update" locks the new row while the CLOB is written. rs.next() is expected
                // to find it, because the row was just inserted with tempId on this connection.
                updatePs = conn.prepareStatement("select c_script from t_macromodule where c_id = ? for update");
                updatePs.setString(1, tempId);
                rs = updatePs.executeQuery();
                rs.next();
                c = rs.getClob(1);
                //如果是Oracle，以update方式将文件流写入表
                //因為c_script字段是clob类型，使用c.getClass().getMethod来获得Class的方法
                //getCharacterOutputStream()用来存放clob对象 
                try{
                    // The script is written through the Writer returned by a
                    // getCharacterOutputStream method found by reflection on the runtime CLOB
                    // class. Any reflection or I/O failure becomes an SQLException, which the
                    // outer catch logs before returning false.
                    Method method = c.getClass().getMethod("getCharacterOutputStream");
                    Writer writer = (Writer)method.invoke(c);
                    writer.write(script);
                    writer.flush();
                    writer.close();
                }catch(SecurityException e){
                    throw new SQLException();
                }catch(NoSuchMethodException e){
                    throw new SQLException();
                }catch(IllegalArgumentException e){
                    throw new SQLException();
                }catch(IllegalAccessException e){
                    throw new SQLException();
                }catch(InvocationTargetException e){
                    throw new SQLException();
                }catch(IOException e){
                    throw new SQLException();
                }
                updatePs.setClob(1, c);               
                rs.close();
                updatePs.close();
            } catch (SQLException e) {
                log.error("Upgrade fail", e);
                return false;
            }

        }else{
            try{
                PreparedStatement prepStmt = null;
                // Non-Oracle databases take the script directly as a string parameter in a single
                // insert, and the macro is stored enabled, with c_disabled set to false.
                prepStmt = conn.prepareStatement("insert into t_macromodule(c_id, c_name, c_script, c_targetname, c_eventtype, c_resourceid, c_metainfo, c_moduletype, c_disabled) " +
                        "values(?, ?, ?, ?, ?, ?, ?, ?, ?)");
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
        }

        return true;
    }

    @Override
    public String getNewVersion() {
        return "0.0.27";
    }

}
