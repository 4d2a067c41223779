package quararix.olap.query;

/** Stand-in for the OLAP engine's data cell of a result. */
public interface ICell extends IRenderableText {
    IPosition getColumnsPosition();

    IPosition getRowsPosition();

    Double getDouble();

    Long getLong();

    Object getValue();

    String getValueType();

    void setValue(Object value);

    Object getFormattedValue();

    void setFormattedValue(Object formattedValue);
}
