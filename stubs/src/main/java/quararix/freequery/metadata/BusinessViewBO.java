package quararix.freequery.metadata;

/** Stand-in for a business view: a plain holder of its data source id. */
public class BusinessViewBO {
    private final String dataSourceID;

    public BusinessViewBO(String dataSourceID) {
        this.dataSourceID = dataSourceID;
    }

    public String getDataSourceID() {
        return dataSourceID;
    }
}
