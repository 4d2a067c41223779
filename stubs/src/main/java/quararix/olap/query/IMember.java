package quararix.olap.query;

/** Stand-in for the OLAP engine's member of a position on an axis. */
public interface IMember extends IRenderableText {
    String getUniqueName();

    void setUniqueName(String uniqueName);

    String getCaption();

    void setCaption(String caption);
}
