package quararix.catalogtree;

/** Stand-in for the catalog tree's node statuses. */
public enum ResourceStatus {
    IMPORTWAITING
}
