package quararix.freequery.managereport;

/** Stand-in for a free report's session object: a plain holder of its report id. */
public class MappingClientIdAndTabledata {
    private final String reportId;

    public MappingClientIdAndTabledata(String reportId) {
        this.reportId = reportId;
    }

    public String getReportId() {
        return reportId;
    }
}
