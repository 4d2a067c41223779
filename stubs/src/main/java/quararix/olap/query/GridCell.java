package quararix.olap.query;

/**
 * Stand-in for the OLAP engine's data cell: part of the in-memory grid (GridResult). It knows its
 * column and row positions; its text is the formatted value, else the value.
 */
public class GridCell extends GridText implements ICell {
    private final IPosition columnsPosition;
    private final IPosition rowsPosition;
    private Object value;
    private Object formattedValue;

    public GridCell(IPosition columnsPosition, IPosition rowsPosition) {
        this.columnsPosition = columnsPosition;
        this.rowsPosition = rowsPosition;
    }

    public IPosition getColumnsPosition() {
        return columnsPosition;
    }

    public IPosition getRowsPosition() {
        return rowsPosition;
    }

    public Double getDouble() {
        return value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : null;
    }

    public Long getLong() {
        return value instanceof Number ? Long.valueOf(((Number) value).longValue()) : null;
    }

    public Object getValue() {
        return value;
    }

    /** The simple name of the value's class, null for no value. */
    public String getValueType() {
        return value == null ? null : value.getClass().getSimpleName();
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getFormattedValue() {
        return formattedValue;
    }

    public void setFormattedValue(Object formattedValue) {
        this.formattedValue = formattedValue;
    }

    public String getText() {
        Object text = formattedValue != null ? formattedValue : value;
        return text == null ? null : text.toString();
    }
}
