/*
 * Immutable holder for one catalog element: the constructor sets every field, and getters only
 * read them.
 */
package quararix.catalogtree;

/** Part of the host stand-in: one row of t_restree. */
public class CatalogElement implements ICatalogElement {
    private final String id;
    private final String name;
    private final String alias;
    private final String desc;
    private final String type;
    private final String parentId;
    private final int order;

    public CatalogElement(String id, String name, String alias, String desc, String type, String parentId, int order) {
        this.id = id;
        this.name = name;
        this.alias = alias;
        this.desc = desc;
        this.type = type;
        this.parentId = parentId;
        this.order = order;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getDesc() {
        return desc;
    }

    public String getType() {
        return type;
    }

    public String getParentId() {
        return parentId;
    }

    public int getOrder() {
        return order;
    }
}
