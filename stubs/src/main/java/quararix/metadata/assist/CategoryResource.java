package quararix.metadata.assist;

/** Stand-in for the metadata index's entry of a resource that has no catalog node. */
public class CategoryResource {
    private final String id;
    private final String name;
    private final String alias;
    private final String parentId;
    private final String type;

    public CategoryResource(String id, String name, String alias, String parentId, String type) {
        this.id = id;
        this.name = name;
        this.alias = alias;
        this.parentId = parentId;
        this.type = type;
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

    public String getParentId() {
        return parentId;
    }

    public String getType() {
        return type;
    }
}
