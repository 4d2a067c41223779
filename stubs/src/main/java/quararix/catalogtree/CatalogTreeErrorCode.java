package quararix.catalogtree;

/** Stand-in for the catalog tree's error codes. */
public enum CatalogTreeErrorCode {
    CATALOG_ELEMENT_NOT_FOUND, NO_PERMISSION
}
