/*
 * Node type names for macro libraries, packages and resource packs in the catalog tree.
 */
package quararix.macro;

public enum MacroConstants {
    /**
     * Node type
     */
    MACRO_LIBRARIES,
    MACRO_PACKAGE,
    MACRO_LIBRARY,
    RESOURCE_PACKS,
    RESOURCE_PACK,
}
