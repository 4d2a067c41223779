package quararix.catalogtree;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.AttributesImpl;

import quararix.metadata.IMetadataModule;
import quararix.repository.AbstractDAO;
import quararix.repository.IEditableResource;
import quararix.util.UUIDGenerator;
import quararix.util.XmlUtility;

/**
 * Part of the host stand-in: the catalog tree over the t_restree table. The host has no sign-in,
 * so every permission check passes. It keeps what the modules register and drives it: cascade
 * delete, export and import of nodes, and the copy of an element.
 */
public class CatalogTreeModule implements ICatalogTreeModule {
    private static final String COLUMNS = "c_resid, c_resname, c_resalias, c_resdesc, c_restype, c_pid, c_order";

    private final Connection conn;
    private final IMetadataModule metadataModule;
    private final Map<String, List<AbstractDAO<?, ?>>> cascadeDeleteDAOs = new HashMap<String, List<AbstractDAO<?, ?>>>();
    private final Map<String, AbstractDAO<?, ?>> daos = new HashMap<String, AbstractDAO<?, ?>>();
    private final List<Importer> importers = new ArrayList<Importer>();
    private final List<Exporter> exporters = new ArrayList<Exporter>();
    private final List<CascadeDuplicator> duplicators = new ArrayList<CascadeDuplicator>();

    public CatalogTreeModule(Connection conn, IMetadataModule metadataModule) {
        this.conn = conn;
        this.metadataModule = metadataModule;
    }

    private interface Rows<R> {
        R read(ResultSet rs) throws SQLException;
    }

    private <R> R query(String sql, Rows<R> rows, Object... params) {
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                return rows.read(rs);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private int execute(String sql, Object... params) {
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ICatalogElement element(ResultSet rs) throws SQLException {
        return new CatalogElement(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
                rs.getString(5), rs.getString(6), rs.getInt(7));
    }

    private ICatalogElement first(String where, Object... params) {
        return query("select " + COLUMNS + " from t_restree where " + where,
                rs -> rs.next() ? element(rs) : null, params);
    }

    public ICatalogElement getCatalogElementById(String id) {
        return first("c_resid = ?", id);
    }

    public ICatalogElement getCatalogElementByIdIgnorePurview(String id) {
        return getCatalogElementById(id);
    }

    public ICatalogElement getChildElementByName(String parentId, String name) {
        return first("c_pid = ? and c_resname = ?", parentId, name);
    }

    private List<ICatalogElement> getChildElements(String parentId) {
        return query("select " + COLUMNS + " from t_restree where c_pid = ? order by c_order, c_resname", rs -> {
            List<ICatalogElement> list = new ArrayList<ICatalogElement>();
            while (rs.next()) {
                list.add(element(rs));
            }
            return list;
        }, parentId);
    }

    public String getCatalogElementFullPath(String id) {
        ICatalogElement elem = getCatalogElementById(id);
        if (elem == null) {
            return null;
        }
        String path = elem.getName();
        while (elem.getParentId() != null && (elem = getCatalogElementById(elem.getParentId())) != null) {
            path = elem.getName() + "/" + path;
        }
        return path;
    }

    public ICatalogElement createFolder(String parentId, String name, String alias, String desc, String type,
            boolean hidden) {
        return createCatalogElement(parentId, UUIDGenerator.generate(), name, alias, desc, 0, type);
    }

    public ICatalogElement createCatalogElement(String parentId, String id, String name, String alias, String desc,
            int order, String type) {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        execute("insert into t_restree(c_resid, c_resname, c_resalias, c_resdesc, c_restype, c_pid, c_order,"
                + " c_created, c_lastmodified) values(?, ?, ?, ?, ?, ?, ?, ?, ?)",
                id, name, alias, desc, type, parentId, order, now, now);
        return getCatalogElementById(id);
    }

    public ICatalogElement createResourceNode(String parentId, IEditableResource resource, String type, int order) {
        return createCatalogElement(parentId, resource.getId(), resource.getName(), resource.getAlias(),
                resource.getDesc(), order, type);
    }

    /**
     * Deletes the element and what lies under it; for each, the DAOs registered for its type
     * delete its data first.
     */
    public boolean deleteCatalogElement(String id) {
        ICatalogElement elem = getCatalogElementById(id);
        if (elem == null) {
            return false;
        }
        for (ICatalogElement child : getChildElements(id)) {
            deleteCatalogElement(child.getId());
        }
        List<AbstractDAO<?, ?>> cascade = cascadeDeleteDAOs.get(elem.getType());
        if (cascade != null) {
            for (AbstractDAO<?, ?> dao : cascade) {
                dao.deleteByResourceId(id);
            }
        }
        @SuppressWarnings("unchecked")
        AbstractDAO<?, String> dao = (AbstractDAO<?, String>) daos.get(elem.getType());
        if (dao != null) {
            dao.deleteById(id);
        }
        execute("delete from t_restree where c_resid = ?", id);
        metadataModule.deleteDocument(id);
        return true;
    }

    public void updateCatalogElement(String id, String alias, String desc) {
        execute("update t_restree set c_resalias = ?, c_resdesc = ?, c_lastmodified = ? where c_resid = ?", alias,
                desc, new Timestamp(System.currentTimeMillis()), id);
    }

    /** The stand-in's tree keeps no node images. */
    public void updateCatalogElementImage(String id, String customImage) {
    }

    /** The stand-in's tree keeps no audit statuses (the host has no audit workflow). */
    public void updateResourceTreeNodeStatus(String id, ResourceStatus status) {
    }

    public void addDocument(String id) {
        metadataModule.addDocument(id);
    }

    public void notifyCatalogElementUpdated(ICatalogElement element) {
        metadataModule.addDocument(element.getId());
    }

    public void assertAccessible(String id, PurviewType purview) {
    }

    public void registerCascadeDeleteDAO(String type, AbstractDAO<?, ?> dao) {
        cascadeDeleteDAOs.computeIfAbsent(type, k -> new ArrayList<AbstractDAO<?, ?>>()).add(dao);
    }

    public void registerDAO(String type, AbstractDAO<?, ?> dao) {
        daos.put(type, dao);
    }

    /** The stand-in's tree treats every type alike, so a folder type needs nothing. */
    public void registerFolderType(String type) {
    }

    public void registerExporter(Importer importer, Exporter exporter) {
        importers.add(importer);
        exporters.add(exporter);
    }

    public void registerCascadeDuplicator(CascadeDuplicator duplicator) {
        duplicators.add(duplicator);
    }

    /** Writes the elements through the registered exporters that accept them, in an export root. */
    public String export(String... ids) throws Exception {
        SAXTransformerFactory factory = (SAXTransformerFactory) TransformerFactory.newInstance();
        TransformerHandler handler = factory.newTransformerHandler();
        StringWriter out = new StringWriter();
        handler.setResult(new StreamResult(out));
        handler.startDocument();
        handler.startElement("", "", "export", new AttributesImpl());
        for (String id : ids) {
            ICatalogElement elem = getCatalogElementById(id);
            for (Exporter exporter : exporters) {
                if (exporter.accept(elem)) {
                    exporter.export(elem, handler);
                    break;
                }
            }
        }
        handler.endElement("", "", "export");
        handler.endDocument();
        return out.toString();
    }

    /** Hands each node of an export to the registered importer that accepts it, under the parent. */
    public void importXml(String parentId, String xml) {
        Document doc = XmlUtility.parse(xml);
        ICatalogElement parent = getCatalogElementById(parentId);
        for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                ImportResourceItem item = new ImportResourceItem((Element) n);
                for (Importer importer : importers) {
                    if (importer.accept(item)) {
                        importer.importResource(item, parent);
                        break;
                    }
                }
            }
        }
    }

    /** Copies the element into the folder under a new id, and runs the registered duplicators. */
    public String copy(String srcId, String toFolderId, String desName, String desAlias, String desDesc) {
        ICatalogElement src = getCatalogElementById(srcId);
        ICatalogElement toFolder = getCatalogElementById(toFolderId);
        String desId = UUIDGenerator.generate();
        createCatalogElement(toFolderId, desId, desName, desAlias, desDesc, src.getOrder(), src.getType());
        for (CascadeDuplicator duplicator : duplicators) {
            duplicator.duplicate(toFolder, src, desId, desName, desAlias, desDesc);
        }
        return desId;
    }
}
