package quararix.catalogtree;

import quararix.repository.AbstractDAO;
import quararix.repository.IEditableResource;

/** Stand-in for the platform's catalog tree: lookups, edits and the modules' registrations. */
public interface ICatalogTreeModule {
    /** The element, or null when there is none. */
    ICatalogElement getCatalogElementById(String id);

    ICatalogElement getCatalogElementByIdIgnorePurview(String id);

    ICatalogElement getChildElementByName(String parentId, String name);

    /** The names from the root to the element, joined with "/". */
    String getCatalogElementFullPath(String id);

    ICatalogElement createFolder(String parentId, String name, String alias, String desc, String type,
            boolean hidden);

    ICatalogElement createCatalogElement(String parentId, String id, String name, String alias, String desc,
            int order, String type);

    ICatalogElement createResourceNode(String parentId, IEditableResource resource, String type, int order);

    boolean deleteCatalogElement(String id);

    void updateCatalogElement(String id, String alias, String desc);

    void updateCatalogElementImage(String id, String customImage);

    void updateResourceTreeNodeStatus(String id, ResourceStatus status);

    void addDocument(String id);

    void notifyCatalogElementUpdated(ICatalogElement element);

    /** Throws when the current user lacks that right on the element. */
    void assertAccessible(String id, PurviewType purview);

    void registerCascadeDeleteDAO(String type, AbstractDAO<?, ?> dao);

    void registerDAO(String type, AbstractDAO<?, ?> dao);

    void registerFolderType(String type);

    void registerExporter(Importer importer, Exporter exporter);

    void registerCascadeDuplicator(CascadeDuplicator duplicator);
}
