package quararix.metadata.assist;

import java.util.List;

/** Stand-in for the metadata index's record of what an element refers to and affects. */
public class RefResource {
    private final List<String> refIds;
    private final List<String> affectedIds;
    private final String content;
    private final String path;

    public RefResource(List<String> refIds, List<String> affectedIds, String content, String path) {
        this.refIds = refIds;
        this.affectedIds = affectedIds;
        this.content = content;
        this.path = path;
    }

    public List<String> getRefIds() {
        return refIds;
    }

    public List<String> getAffectedIds() {
        return affectedIds;
    }

    public String getContent() {
        return content;
    }

    public String getPath() {
        return path;
    }
}
