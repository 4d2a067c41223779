package quararix.olap.query;

/** Stand-in for the OLAP engine's query object. */
public interface IOlapQueryBO {
    String getId();

    String getClientId();

    IResult getResult();
}
