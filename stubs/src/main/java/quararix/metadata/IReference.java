package quararix.metadata;

import quararix.catalogtree.ICatalogElement;
import quararix.metadata.assist.RefResource;

/** Stand-in for the metadata index's hook that tells what an element refers to. */
public interface IReference {
    boolean accept(String type);

    RefResource getResource(ICatalogElement element);

    void resetObjectCache();
}
