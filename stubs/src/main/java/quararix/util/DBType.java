package quararix.util;

/** Stand-in for the platform's database kinds; H2 is the one the host runs on. */
public enum DBType {
    ORACLE, ORACLE_OCI, H2
}
