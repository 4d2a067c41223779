package quararix.olap.query;

/** Stand-in for the OLAP engine's member: part of the in-memory grid (GridResult); its text is its caption. */
public class GridMember extends GridText implements IMember {
    private String uniqueName;
    private String caption;

    public GridMember(String uniqueName, String caption) {
        this.uniqueName = uniqueName;
        this.caption = caption;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getText() {
        return caption;
    }
}
