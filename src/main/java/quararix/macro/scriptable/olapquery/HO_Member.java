/*
 * Exposes a member cell's unique name and caption, which either side can read and scripts can
 * overwrite, plus the inherited rendering controls.
 */
package quararix.macro.scriptable.olapquery;

import quararix.macro.BothSide;
import quararix.macro.Tips;

/**
 * 单元格的成员对象。不是所有单元格都有这个对象，例如数据单元格，就没有这个对象。
 */
@Tips("${Macro_Member_Object}")
@BothSide
public interface HO_Member extends HO_RenderableText {
    /**
     * 唯一名称，这个值不受格式化影响，始终为原始值。
     */
    @Tips("${Macro_Unique_Name}")
    @BothSide
    String getUniqueName();
    /**
     * 手工设置成员全路径
     * */
    void setUniqueName(String uniqueName);
    /**
     * 标题。这个值通常为成员显示值。
     */
    @Tips("${Macro_The_Title}")
    @BothSide
    String getCaption();

    /**
     * Sets the title that getCaption reads back.
     */
    void setCaption(String caption);
}
