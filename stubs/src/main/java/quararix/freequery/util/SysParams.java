package quararix.freequery.util;

/** Stand-in for the platform's system parameter names. */
public interface SysParams {
    String RESOURCES_AUDIT = "RESOURCES_AUDIT";
}
