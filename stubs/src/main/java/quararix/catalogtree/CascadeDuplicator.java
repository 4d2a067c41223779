package quararix.catalogtree;

/** Stand-in for the platform's hook that copies a module's data when an element is copied. */
public abstract class CascadeDuplicator {
    protected ICatalogTreeModule catalogTreeModule;

    public CascadeDuplicator(ICatalogTreeModule catalogTreeModule) {
        this.catalogTreeModule = catalogTreeModule;
    }

    public abstract void duplicate(ICatalogElement toFolder, ICatalogElement src, String desId, String desName,
            String desAlias, String desDesc);
}
