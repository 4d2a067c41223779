package quararix.olap.query;

/** Stand-in for the OLAP engine's rendered text: the style, click and group state of a grid member or cell. */
public abstract class GridText implements IRenderableText {
    private int styleNo;
    private boolean clickable;
    private String groupName;

    public int getStyleNo() {
        return styleNo;
    }

    public void setStyleNo(int styleNo) {
        this.styleNo = styleNo;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
