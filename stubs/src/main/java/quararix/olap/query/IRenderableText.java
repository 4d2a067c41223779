package quararix.olap.query;

/** Stand-in for the OLAP engine's text of a grid header or cell as it is rendered. */
public interface IRenderableText {
    int getStyleNo();

    void setStyleNo(int styleNo);

    String getText();

    boolean isClickable();

    void setClickable(boolean clickable);

    String getGroupName();

    void setGroupName(String groupName);
}
