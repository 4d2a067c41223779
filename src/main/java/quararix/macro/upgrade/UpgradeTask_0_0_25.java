/*
 * Turns page interaction rules into resource packs. doUpgrade first reworks t_restree and removes
 * the interaction-management function from t_funclist and t_role_func. It then reads each
 * t_dp_pageinteract row and its page rules and writes one or two t_resourcepack rows, each with
 * matcher XML that lists pages. Pages are split by their c_execdefault flag, so an interaction
 * with both kinds of page also gets a new tree node and pack for the pages not flagged "1". Both
 * steps share the caller's connection, and getNewVersion supplies the version named in the failure
 * log.
 */
package quararix.macro.upgrade;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import quararix.repository.UpgradeTask;
import quararix.util.DBType;
import quararix.util.UUIDGenerator;
import quararix.util.XmlUtility;

/**
 * 升级任务-修改预留资源
 *
 */
public class UpgradeTask_0_0_25 extends UpgradeTask {
    private static final Logger log = Logger.getLogger(UpgradeTask_0_0_25.class);

    /**
     * Runs the tree rework before converting interaction rules, so the new resource-pack rows find
     * their parent already retyped. A failure of either step makes this return false.
     */
    public boolean doUpgrade(Connection conn, DBType type) {
        try {
            updateTreeInfo(conn, type);
            createConMacroAndPage(conn);
            return true;
        } catch (SQLException e) {
            log.error("Error", e);
            return false;
        }
    }

    // 更新t_restree，删除交互规则权限
    private void updateTreeInfo(Connection conn, DBType type) throws SQLException {
        // Each statement is closed right after it runs and ps is then reassigned. Any exception,
        // runtime ones included, is logged with the target version and rethrown as SQLException,
        // so doUpgrade turns it into false.
        PreparedStatement ps = null;
        try {
            // 修改交互规则资源包
            String tempId = getTempId();
            // One generated id is used twice. The row whose id is PAGE_INTERACTS is renamed to it
            // and moved under RESOURCE_PACKS, and the third update makes it the parent of that
            // row's former children. Example: with tempId X, the row becomes id X with parent
            // RESOURCE_PACKS, and every row whose c_pid was PAGE_INTERACTS gets c_pid X.
            String sql = "update t_restree set c_restype = 'RESOURCE_PACKS' ,c_pid = 'RESOURCE_PACKS',c_resid = ?  where c_resid = 'PAGE_INTERACTS'";
            ps = conn.prepareStatement(sql);
            ps.setString(1, tempId);
            ps.executeUpdate();
            ps.close();

            // 修改资源包类型
            sql = "update t_restree set c_restype = 'RESOURCE_PACKS' where c_restype = 'PAGE_INTERACTS'";
            // Retypes any other rows still typed PAGE_INTERACTS and keeps their ids and parents.
            ps = conn.prepareStatement(sql);
            ps.executeUpdate();
            ps.close();

            // Former children of the PAGE_INTERACTS row keep their own rows and ids; only their
            // parent link changes.
            sql = "update t_restree set c_pid = ? where c_pid='PAGE_INTERACTS'";
            ps = conn.prepareStatement(sql);
            ps.setString(1, tempId);
            ps.executeUpdate();
            ps.close();

            // Interaction nodes keep their c_resid as they become RESOURCE_PACK rows.
            // createConMacroAndPage looks tree rows up by the interaction id and inserts pack rows
            // keyed by that id.
            sql = "update t_restree set c_restype = 'RESOURCE_PACK' where c_restype='PAGE_INTERACT'";
            ps = conn.prepareStatement(sql);
            ps.executeUpdate();
            ps.close();

            // 删除交互规则权限
            sql = "delete from t_funclist where c_funcid = 'CUSTOM_PORTALMANAGER_INTERACTMANAGER'";
            // The function goes from the function list and from every role grant. Deleting zero
            // rows is not checked and is not an error.
            ps = conn.prepareStatement(sql);
            ps.executeUpdate();
            ps.close();

            sql = "delete from t_role_func where c_funcid = 'CUSTOM_PORTALMANAGER_INTERACTMANAGER'";
            ps = conn.prepareStatement(sql);
            ps.executeUpdate();
            ps.close();

        } catch (Exception ex) {
            log.error(
                    "Upgrade module '" + this.getClass().getPackage().getName() + "' to " + getNewVersion() + " fail.",
                    ex);
            throw new SQLException(ex);
        }
    }

    // 把页面交互规则转换为资源包，分为页面自动运行和取消页面自动运行两类
    private void createConMacroAndPage(Connection conn) throws SQLException {
        // For each interaction, the pages are collected into two matcher documents. Pack rows are
        // inserted according to which kinds of page were found, and then the interaction's page
        // rules are deleted. An interaction with no page rules gets no pack row.
        PreparedStatement prep = null;
        // 所有页面交互规则
        String sql = "select c_id ,c_name,c_alias,c_desc from t_dp_pageinteract";
        prep = conn.prepareStatement(sql);

        ResultSet rs = prep.executeQuery();

        while (rs.next()) {
            PreparedStatement rsPrep = null;
            // 页面交互规则id
            String interactId = rs.getString("c_id");
            // 交互对应的所有页面信息
            String sql2 = "select c_pageid,c_execdefault from t_dp_pagerules where c_pageinteractid = ?";
            rsPrep = conn.prepareStatement(sql2);
            rsPrep.setString(1, interactId);
            ResultSet rsPage = rsPrep.executeQuery();

            // 页面自动运行的xml
            Document autoDoc = XmlUtility.newDocument();
            // The two documents have the same shape: matcher, then match with type simplereport,
            // then one matchItem per page. Each root is attached to its document only in the
            // branch that serializes it, so an unused document stays empty.
            Element autoEls = autoDoc.createElement("matcher");
            Element autoEl = autoDoc.createElement("match");
            autoEl.setAttribute("type", "simplereport");

            // 取消页面自动运行的xml
            Document newDoc = XmlUtility.newDocument();
            Element els = newDoc.createElement("matcher");
            Element el = newDoc.createElement("match");
            el.setAttribute("type", "simplereport");

            // These two flags record which documents got at least one page. Together they choose
            // one of the three insert branches below, or none.
            boolean hasAuto = false;
            boolean noAuto = false;
            // 取出页面id和执行默认值是否运行
            while (rsPage.next()) {
                PreparedStatement rsPrepPage = null;
                // 页面id
                String pageId = rsPage.getString(1);
                // 执行默认
                String execDefault = rsPage.getString(2);

                // 页面名称
                String resSql = "select c_resname,c_resalias from t_restree where c_resid = ?";
                // Gets the page's display text from t_restree: c_resalias, or c_resname when the
                // alias is null or empty. The text stays empty when the page has no tree row.
                rsPrepPage = conn.prepareStatement(resSql);
                rsPrepPage.setString(1, pageId);
                ResultSet rsTree = rsPrepPage.executeQuery();
                String pageName = "";
                if (rsTree.next()) {
                    pageName = rsTree.getString("c_resalias");
                    if (null == pageName || pageName.equals("")) {
                        pageName = rsTree.getString("c_resname");
                    }
                }
                // Only the exact string "1" counts as auto-run; null, "0" or any other value puts
                // the page in the non-auto document. Example: rules (p1,"1") and (p2,null) give
                // one matchItem in each document and set both flags.
                if (null != execDefault && execDefault.equals("1")) {
                    hasAuto = true;
                    // 页面自动运行
                    Element elItem = autoDoc.createElement("matchItem");
                    elItem.setAttribute("id", pageId);
                    elItem.setAttribute("alias", pageName);
                    autoEl.appendChild(elItem);
                } else {
                    noAuto = true;
                    // 取消页面自动运行
                    Element elItem = newDoc.createElement("matchItem");
                    elItem.setAttribute("id", pageId);
                    elItem.setAttribute("alias", pageName);
                    el.appendChild(elItem);
                }
                // The inner statements are closed for each page, so only the outer statement and
                // its result set stay open across iterations.
                rsTree.close();
                rsPrepPage.close();
            }
            rsPage.close();
            rsPrep.close();

            // 新的xml
            String autoString = "";
            String noAutoString = "";
            // These are read after the inner queries. rs still sits on this interaction's row,
            // because only next() moves it.
            String name = rs.getString("c_name");
            String alias = rs.getString("c_alias");
            String desc = rs.getString("c_desc");

            // Mixed case: the interaction's own id keeps the auto-run pages, and a new sibling
            // pack holds the rest.
            if (hasAuto && noAuto) {
                PreparedStatement rsPrepPage = null;
                // The new node takes the interaction node's parent, or RESOURCE_PACKS when the
                // interaction has no tree row.
                String resSql = "select c_pid from t_restree where c_resid = ?";
                rsPrepPage = conn.prepareStatement(resSql);
                rsPrepPage.setString(1, interactId);
                ResultSet rs2 = rsPrepPage.executeQuery();
                String pId = "RESOURCE_PACKS";
                if (rs2.next()) {
                    pId = rs2.getString("c_pid");
                }
                rs2.close();
                rsPrepPage.close();
                // 添加取消页面自动运行
                String id = getTempId();
                rsPrepPage = conn.prepareStatement(
                        "insert into t_restree (c_resid, c_resname, c_restype, c_resalias,c_pid,c_order,c_perm) values (?, ?, ?, ?, ?,?,?)");
                rsPrepPage.setString(1, id);
                rsPrepPage.setString(2, name + getProperty("NoAutoRun"));
                rsPrepPage.setString(3, "RESOURCE_PACK");
                if (null != alias && !"".equals(alias)) {
                    rsPrepPage.setString(4, alias + getProperty("NoAutoRun"));
                } else {
                    rsPrepPage.setString(4, name + getProperty("NoAutoRun"));
                }
                rsPrepPage.setString(5, pId);
                rsPrepPage.setString(6, "0");
                String perm = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Permissions inherited=\"true\" user=\"ADMIN\" version=\"1.0\"/>";
                rsPrepPage.setString(7, perm);
                rsPrepPage.addBatch();
                rsPrepPage.executeBatch();

                rsPrepPage.close();

                // The non-auto document gets its root attached only now, just before it is
                // serialized.
                els.appendChild(el);
                newDoc.appendChild(els);
                noAutoString = docToString(newDoc);

                // The new pack row stores name and alias without the NoAutoRun suffix, type PAGE,
                // the original description and the non-auto matcher.
                rsPrepPage = conn.prepareStatement(
                        "insert into t_resourcepack (c_id, c_name, c_type, c_alias, c_desc, c_matcher) values (?, ?, ?, ?, ?, ?)");
                rsPrepPage.setString(1, id);
                rsPrepPage.setString(2, name);
                rsPrepPage.setString(3, "PAGE");
                rsPrepPage.setString(4, alias);
                rsPrepPage.setString(5, desc);
                rsPrepPage.setString(6, noAutoString);
                rsPrepPage.addBatch();
                rsPrepPage.executeBatch();

                rsPrepPage.close();

                autoEls.appendChild(autoEl);
                autoDoc.appendChild(autoEls);
                autoString = docToString(autoDoc);
                // The auto-run pack keeps the interaction id, and its description embeds the new
                // pack's id. Example: id N and desc D give autoCmd::&&&N&&&:D.
                rsPrepPage = conn.prepareStatement(
                        "insert into t_resourcepack (c_id, c_name, c_type, c_alias, c_desc, c_matcher) values (?, ?, ?, ?, ?, ?)");
                rsPrepPage.setString(1, interactId);
                rsPrepPage.setString(2, name);
                rsPrepPage.setString(3, "PAGE");
                rsPrepPage.setString(4, alias);
                rsPrepPage.setString(5, "autoCmd::&&&" + id + "&&&:" + desc);
                rsPrepPage.setString(6, autoString);
                rsPrepPage.addBatch();
                rsPrepPage.executeBatch();
                rsPrepPage.close();

            } else if (hasAuto) {
                // Only auto-run pages: one pack under the interaction id with the description
                // prefixed by autoCmd:&&, and no new tree row. Example: desc D gives autoCmd:&&D.
                PreparedStatement rsPrepPage = null;

                autoEls.appendChild(autoEl);
                autoDoc.appendChild(autoEls);
                autoString = docToString(autoDoc);

                rsPrepPage = conn.prepareStatement(
                        "insert into t_resourcepack (c_id, c_name, c_type, c_alias, c_desc, c_matcher) values (?, ?, ?, ?, ?, ?)");
                rsPrepPage.setString(1, interactId);
                rsPrepPage.setString(2, name);
                rsPrepPage.setString(3, "PAGE");
                rsPrepPage.setString(4, alias);
                rsPrepPage.setString(5, "autoCmd:&&" + desc);
                rsPrepPage.setString(6, autoString);
                rsPrepPage.addBatch();
                rsPrepPage.executeBatch();
                rsPrepPage.close();
            } else if (noAuto) {
                // Only non-auto pages: one pack under the interaction id with the description
                // unchanged, and no new tree row.
                PreparedStatement rsPrepPage = null;
                els.appendChild(el);
                newDoc.appendChild(els);
                noAutoString = docToString(newDoc);

                rsPrepPage = conn.prepareStatement(
                        "insert into t_resourcepack (c_id, c_name, c_type, c_alias, c_desc, c_matcher) values (?, ?, ?, ?, ?, ?)");
                rsPrepPage.setString(1, interactId);
                rsPrepPage.setString(2, name);
                rsPrepPage.setString(3, "PAGE");
                rsPrepPage.setString(4, alias);
                rsPrepPage.setString(5, desc);
                rsPrepPage.setString(6, noAutoString);
                rsPrepPage.addBatch();
                rsPrepPage.executeBatch();

                rsPrepPage.close();
            }

            // 删除t_dp_pagerules
            rsPrep = conn.prepareStatement("delete from t_dp_pagerules where c_pageinteractid = ?");
            // The interaction's page rules are deleted in every branch. The t_dp_pageinteract row
            // itself is left in place.
            rsPrep.setString(1, interactId);
            rsPrep.addBatch();
            rsPrep.executeBatch();
            rsPrep.close();
        }
        rs.close();
        prep.close();
    }

    /**
     * Returns the value from UUIDGenerator.generate. Each call gives the id for one new t_restree
     * row.
     */
    private String getTempId() {
        return UUIDGenerator.generate();
    }

    /**
     * Serializes a DOM document to text with an identity Transformer from the default
     * TransformerFactory. A null document gives an empty string. A transform error is printed to
     * standard error and whatever was written so far is returned, so callers never receive an
     * exception.
     */
    private String docToString(Document doc) {
        if (null == doc) {
            return "";
        }
        StringWriter sw = new StringWriter();
        try {
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(sw);
            transformer.transform(source, result);

        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (TransformerFactoryConfigurationError e) {
            e.printStackTrace();
        }
        return sw.toString();
    }

    /**
     * The version named in updateTreeInfo's failure log.
     */
    public String getNewVersion() {
        return "0.0.26";
    }
}
