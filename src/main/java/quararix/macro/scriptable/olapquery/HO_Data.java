/*
 * Represents a data-area cell value that scripts can read in raw, formatted, double or long form,
 * overwrite with setValue, and place through its row and column positions. It also inherits style
 * and text controls from HO_RenderableText.
 */
package quararix.macro.scriptable.olapquery;

import quararix.macro.BothSide;
import quararix.macro.Tips;

/**
 * 单元格的数据对象。出这个对象外，表格单元格对象的成员对象为null，这个对象的值可修改。
 */
@Tips("${Macro_Data_Area_Object}")
@BothSide
public interface HO_Data extends HO_RenderableText {
    /**
     * 获取单元格的原始值。在服务端绝大多数情况为对应类型值对象。
     */
    @Tips("${Macro_Value_(Object_Type)}")
    @BothSide
    Object getValue();

    /**
     * 获取单元格的格式化后的值，通常为String类型。
     */
    @Tips("${Macro_The_Formatted_Value}")
    Object getFormattedValue();

    /**
     * Replaces the value that getValue returns; it is typed as Object to match that getter.
     */
    void setValue(Object value);

    /**
     * 获取这个单元格的浮点数值，如果非数字类型则返回NaN。
     */
    @Tips("${Macro_Value_(Floating-Point_Types)}")
    Double getDouble();

    /**
     * Long counterpart of getDouble; it returns a boxed Long, so a null result is possible.
     */
    @Tips("${Macro_Value_(Long_Integer)}")
    Long getLong();


    /**
     * 获取数据类型。包括：
     *     "int"：整型;
     *     "double"：浮点型;
     *     "number"：数字型;
     *     "string"：字符型;
     *     "boolean"：逻辑型;
     *     "date"：日期型
     */
    @Tips("${Macro_Value_Type}")
    String getValueType();

    /**
     * 获取数据单元格所属的列成员全称。
     */
    @Tips("${Macro_Collection_Object_Of_The_Column_Axis_Members}")
    @BothSide
    HO_Position getColumnsPosition();


    /**
     * 获取数据单元格所属的行成员全称。
     */
    @Tips("${Macro_Collection_Object_Of_The_Row_Axis_Members}")
    @BothSide
    HO_Position getRowsPosition();
}
