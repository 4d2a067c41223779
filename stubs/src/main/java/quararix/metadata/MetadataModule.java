package quararix.metadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import quararix.catalogtree.CatalogElement;
import quararix.catalogtree.ICatalogElement;
import quararix.catalogtree.ICatalogTreeModule;
import quararix.metadata.assist.CategoryResource;
import quararix.metadata.assist.RefResource;

/**
 * Part of the host stand-in: the metadata index. It keeps the documents it is given, each with
 * the RefResource of the first registered reference that accepts the element's type, and the
 * category resources of objects that have no catalog node, each indexed as a document too.
 */
public class MetadataModule implements IMetadataModule {
    private final List<IReference> references = new ArrayList<IReference>();
    private final Map<String, RefResource> documents = new ConcurrentHashMap<String, RefResource>();
    private final Map<String, CategoryResource> categoryResources = new ConcurrentHashMap<String, CategoryResource>();
    private ICatalogTreeModule catalogTree;

    public void setCatalogTree(ICatalogTreeModule catalogTree) {
        this.catalogTree = catalogTree;
    }

    public void addDocument(String id) {
        ICatalogElement elem = catalogTree.getCatalogElementById(id);
        if (elem != null) {
            index(elem, catalogTree.getCatalogElementFullPath(id));
        }
    }

    private void index(ICatalogElement elem, String path) {
        RefResource ref = new RefResource(new ArrayList<String>(), new ArrayList<String>(), null, path);
        for (IReference reference : references) {
            if (reference.accept(elem.getType())) {
                RefResource found = reference.getResource(elem);
                if (found != null) {
                    ref = found;
                }
                break;
            }
        }
        documents.put(elem.getId(), ref);
    }

    public void deleteDocument(String id) {
        documents.remove(id);
        categoryResources.remove(id);
    }

    /** The indexed document of that id, or null. */
    public RefResource getDocument(String id) {
        return documents.get(id);
    }

    public void registerReference(IReference reference) {
        references.add(reference);
    }

    public void addCategoryResource(CategoryResource resource) {
        categoryResources.put(resource.getId(), resource);
        index(new CatalogElement(resource.getId(), resource.getName(), resource.getAlias(), null, resource.getType(),
                resource.getParentId(), 0), null);
    }

    /** The category resource of that id, or null. */
    public CategoryResource getCategoryResource(String id) {
        return categoryResources.get(id);
    }
}
