package quararix.olap.query;

/** Stand-in for the OLAP engine's query: a plain holder of its ids, cube and result. */
public class OlapQueryBO implements IOlapQueryBO {
    private final String id;
    private final String clientId;
    private final Cube cube;
    private IResult result;

    public OlapQueryBO(String id, String clientId, Cube cube) {
        this.id = id;
        this.clientId = clientId;
        this.cube = cube;
    }

    public String getId() {
        return id;
    }

    public String getClientId() {
        return clientId;
    }

    public Cube getCube() {
        return cube;
    }

    public IResult getResult() {
        return result;
    }

    public void setResult(IResult result) {
        this.result = result;
    }

    /** The query's cube and its data source. */
    public static class Cube {
        private final String id;
        private final DataSource dataSource;

        public Cube(String id, DataSource dataSource) {
            this.id = id;
            this.dataSource = dataSource;
        }

        public String getId() {
            return id;
        }

        public DataSource getDataSource() {
            return dataSource;
        }
    }

    /** A data source, known by its id. */
    public static class DataSource {
        private final String id;

        public DataSource(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
