package quararix.freequery.report;

/** Stand-in for a simple report: a plain holder of the ids the jump-rule matcher reads. */
public class SimpleReportBO {
    private final String id;
    private final String dataSourceId;
    private final String businessViewId;

    public SimpleReportBO(String id, String dataSourceId, String businessViewId) {
        this.id = id;
        this.dataSourceId = dataSourceId;
        this.businessViewId = businessViewId;
    }

    public String getId() {
        return id;
    }

    public String getDataSourceId() {
        return dataSourceId;
    }

    public String getBusinessViewId() {
        return businessViewId;
    }
}
