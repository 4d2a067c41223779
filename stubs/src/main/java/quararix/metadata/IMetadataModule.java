package quararix.metadata;

import quararix.metadata.assist.CategoryResource;

/** Stand-in for the platform's metadata index. */
public interface IMetadataModule {
    void addDocument(String id);

    void deleteDocument(String id);

    void registerReference(IReference reference);

    void addCategoryResource(CategoryResource resource);
}
