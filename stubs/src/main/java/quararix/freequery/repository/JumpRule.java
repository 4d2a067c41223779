package quararix.freequery.repository;

/** Stand-in for the platform's legacy jump rule, a plain bean the upgrade tasks move. */
public class JumpRule {
    private String id;
    private String name;
    private String alias;
    private String desc;
    private String display;
    private String action;
    private String matcherDefine;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMatcherDefine() {
        return matcherDefine;
    }

    public void setMatcherDefine(String matcherDefine) {
        this.matcherDefine = matcherDefine;
    }
}
