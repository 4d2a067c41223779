package quararix.catalogtree;

/** Stand-in for the platform's catalog tree node. */
public interface ICatalogElement {
    String getId();

    String getName();

    String getAlias();

    String getDesc();

    String getType();

    String getParentId();

    int getOrder();
}
