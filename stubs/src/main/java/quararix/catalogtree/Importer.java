package quararix.catalogtree;

/** Stand-in for the platform's importer of catalog nodes of the types it accepts. */
public abstract class Importer {
    protected ICatalogTreeModule catalogTreeModule;

    public Importer(ICatalogTreeModule catalogTreeModule) {
        this.catalogTreeModule = catalogTreeModule;
    }

    public abstract boolean accept(ImportResourceItem item);

    public abstract void importByType(String type, Object[] params);

    public abstract void importResource(ImportResourceItem item, ICatalogElement parent);
}
