package quararix.util;

/** Stand-in for the platform's catalog element types that the macro module names. */
public enum CatalogElementType {
    MACRO_LIBRARY, RESOURCE_PACK, MACRO_PACKAGE, RESOURCE_PACKS, MACRO_MODULE
}
