/*
 * Rewrites customer-member parameter ids in macro guides so they are built from hierarchy names
 * instead of aliases, and applies the same renames to the script of each guide's action module.
 * doUpgrade reads at most 1000 rows of t_macroguide and parses each c_content as XML. For every
 * item in the first action element, it resolves the alias through getHierNameByAlias. Renamed ids
 * collect in a per-row map. When that map is not empty, getScriptByActionId loads the module
 * script, the map is applied to it, and doUpdateText writes back both the guide XML and the
 * script.
 */
package quararix.macro.upgrade;

import java.io.BufferedReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import quararix.repository.UpgradeTask;
import quararix.util.DBType;
import quararix.util.XmlUtility;

public class UpgradeTask_0_0_20 extends UpgradeTask{

	@Override
	public boolean doUpgrade(Connection conn, DBType type) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{	
			String sql = "select c_id,c_name,c_content,c_resourceid,c_metainfo,c_linkid,c_actionid from t_macroguide";
			ps = conn.prepareStatement(sql);		
			rs = ps.executeQuery();
			int count = 0;	
			// rs.next() runs before the counter test, so at most the first 1000 rows are
			// processed; the 1001st evaluation ends the loop.
			while (rs.next()&&(count++<1000)) {
				String id = rs.getString(1);
				rs.getString(2);
				String actionId =  rs.getString(7);
				String content = "";
				if (type == DBType.ORACLE || type == DBType.ORACLE_OCI) {
					Clob clob = rs.getClob(3);
					if (clob != null) {
						Reader is = null; 
						BufferedReader br = null; 
						try
						{
							is = clob.getCharacterStream();
							br = new BufferedReader(is);
							String s = br.readLine();
							while (s != null)
							{
								// readLine drops line terminators, so multi-line CLOB content is
								// joined with no separator before it is parsed as XML.
								content = content + s;
								s = br.readLine();
							}
						}
						finally
						{
							if (br != null) 	br.close();
							if (is != null)	  	is.close();
						}
					}
				}
				else
				{
					content = rs.getString(3);					
				}
				Document doc = XmlUtility.parse(content);  
				Element rootNode = doc.getDocumentElement(); 
				String sResId = rootNode.getAttribute("sresourceid");
				String sResType = rootNode.getAttribute("sresourcetype");
				String tResId = rootNode.getAttribute("tresourceid");
				String tResType = rootNode.getAttribute("tresourcetype");
				Map<String,String> paramMap = new HashMap<String,String>();
				NodeList actionsNode = rootNode.getElementsByTagName("action");
				if(actionsNode != null
						&& actionsNode.getLength() > 0){
					NodeList itemNodeList = ((Element) actionsNode.item(0)).getElementsByTagName("item");
					for(int i=0; i<itemNodeList.getLength(); i++){
						Element itemNode =(Element) itemNodeList.item(i);
						String paramId = itemNode.getAttribute("paramid");
						String paramSource = itemNode.getAttribute("paramsource");
						if(paramId.startsWith("_BOF_Dice_CustomerMember_")){
							String hierAlias = paramId.replace("_BOF_Dice_CustomerMember_", "");
							String hierName = getHierNameByAlias(conn,type,tResId,hierAlias);
							// Brackets and dots become underscores: hierarchy name [Time].[Year]
							// gives _BOF_Dice_CustomerMember__Time___Year_. When no hierarchy
							// matches, the alias itself is used.
							String newParamId = "_BOF_Dice_CustomerMember_"+hierName.replace('[','_').replace(']', '_').replace('.', '_');
							paramMap.put(paramId, newParamId);
							itemNode.setAttribute("paramid", newParamId);
						}
						if(paramSource.startsWith("@_BOF_Dice_CustomerMember_")){
							String hierAlias = paramSource.replace("@_BOF_Dice_CustomerMember_", "");
							String hierName = getHierNameByAlias(conn,type,sResId,hierAlias);
							String newParamId = "@_BOF_Dice_CustomerMember_"+hierName.replace('[','_').replace(']', '_').replace('.', '_');
							itemNode.setAttribute("paramsource", newParamId);
							// The map stores both ids with every '@' removed, so the script is
							// searched for bare ids, just as for paramid entries.
							paramMap.put(paramSource.replace("@", ""), newParamId.replace("@", ""));
						}
					}
				}
				if(paramMap.keySet().size()>0){
					String script = getScriptByActionId(conn,type,actionId);
					Iterator<String> it = paramMap.keySet().iterator();
					// Each old id is matched literally (Pattern.quote) and the new id is inserted
					// literally (Matcher.quoteReplacement); (?U) makes \w in the lookahead cover
					// Unicode letters and digits.
					while(it.hasNext()){
						String oldParamId = it.next();
						String newParamId = paramMap.get(oldParamId);
						// Only whole ids are replaced: an old id that is a prefix of another id
						// leaves that longer id alone.
						script = script.replaceAll("(?U)" + Pattern.quote(oldParamId) + "(?!\\w)", Matcher.quoteReplacement(newParamId));
					}
				
					// Oracle rewrites the CLOB in place under a row lock taken by select ... for
					// update; other databases run an update with the text as parameter 1 and the
					// id as parameter 2.
					String updateContentOracle = "select c_content from t_macroguide where c_id = ? for update";
					String updateContentOther = "update t_macroguide set c_content = ? where c_id = ?";
					this.doUpdateText(conn,type,id,XmlUtility.save(doc).replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", ""),updateContentOracle,updateContentOther);
					
					String updateScriptOracle = "select c_script from t_macromodule where c_id = ? for update";
					String updateScriptOther = "update t_macromodule set c_script = ? where c_id = ?";
					this.doUpdateText(conn,type,actionId,script,updateScriptOracle,updateScriptOther);
				}
			}
		}catch (Exception ex) {
			// Any exception, including one thrown by a helper, logs and ends the whole upgrade
			// with false; there is no rollback call here.
			Logger.getLogger(getClass()).error("upgrade failed", ex);
			return false;
		}finally{
			try{rs.close();}catch(Exception e){}
			try{ps.close();}catch(Exception e){}
		}
		
		return true;
	}
	
	

	@Override
	public String getNewVersion() {
		return "0.0.21";
	}
	
	/**
	 * Returns the module's c_script, or an empty string when no row has that id. The Oracle path
	 * appends '\n' after every line, so its result ends with a newline; other databases return the
	 * column as stored, which may be null.
	 */
	public String getScriptByActionId(Connection conn,DBType type,String actionId) throws Exception{
		PreparedStatement ps = null;
		ResultSet rs = null;
		String script = "";
		try{
			String sql = " select c_script from t_macromodule where c_id = ?" ;
			ps = conn.prepareStatement(sql);
			ps.setString(1, actionId);
			rs = ps.executeQuery();
			if(rs.next()){
				if (type == DBType.ORACLE || type == DBType.ORACLE_OCI) {
					Clob clob = rs.getClob(1);
					if (clob != null) {
						Reader is = null; 
						try{
							is = clob.getCharacterStream();
							BufferedReader br = new BufferedReader(is);
							String s = br.readLine();
							while (s != null)
							{
								script = script + s + '\n';
								s = br.readLine();
							}
						}finally{
							if (is != null) 	is.close();
						}
					}
				}else{
					script = rs.getString(1);
				}
			}
		}catch(Exception e){
			throw e;
		}finally{
			try{rs.close();}catch(Exception e){}
			try{ps.close();}catch(Exception e){}
		}
		return script;
	}
	
	/**
	 * On Oracle the row is locked with oracleSql, its CLOB is truncated to length 0, and it is
	 * refilled through a writer obtained by reflection, so only java.sql.Clob is needed at compile
	 * time. Otherwise otherSql is executed. If no row matches on Oracle, getClob fails and the
	 * exception reaches the caller.
	 */
	public void doUpdateText(Connection conn,DBType type,String id,String text,String oracleSql,String otherSql) throws Exception{
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			if (type == DBType.ORACLE || type == DBType.ORACLE_OCI) {
			
				Clob c = null;
				ps = conn.prepareStatement(oracleSql);
				ps.setString(1, id);
				rs = ps.executeQuery();
				rs.next();
				c = rs.getClob(1);
				c.truncate(0);
				Method method = c.getClass().getMethod("getCharacterOutputStream");
				java.io.Writer writer = (java.io.Writer) method.invoke(c);
				writer.write(text);
				writer.flush();
				writer.close();
				ps.setClob(1, c);
			} else {
				ps = conn.prepareStatement(otherSql);
				ps.setString(2, id);
				ps.setString(1, text);
				ps.executeUpdate();				
				ps.close();
			}
		}finally{
			try{rs.close();}catch(Exception e){}
			try{ps.close();}catch(Exception e){}
		}
		
	}
	
	/**
	 * Maps an alias to a hierarchy name within the cube of the given query resource, by joining
	 * query, cube, dimension and hierarchy. The alias comes back unchanged when nothing matches;
	 * with several matches, the last row read wins.
	 */
	public String getHierNameByAlias(Connection conn,DBType type ,String resid,String alias) throws Exception{
		PreparedStatement ps = null;
    	ResultSet rs = null;
    	String name = alias;
    	try{
    		String sql = "select t_ap_hierarchy.c_name from t_ap_query, t_ap_hierarchy, t_ap_dim, t_ap_cube where t_ap_cube.c_id = t_ap_dim.c_cubeid and t_ap_hierarchy.c_dimid = t_ap_dim.c_id and t_ap_query.c_cubeid = t_ap_cube.c_id and t_ap_query.c_id = ? and t_ap_hierarchy.c_alias = ?";
    		ps = conn.prepareStatement(sql);
    		ps.setString(1, resid);
    		ps.setString(2, alias);
    		rs = ps.executeQuery();
    		while(rs.next()){
    			name = rs.getString(1);
    		}
    	}catch(Exception e){
    		throw e;
    	}finally{
    		try{rs.close();}catch(Exception e){}
    		try{ps.close();}catch(Exception e){}
    	}
    	return name;
	}

}
