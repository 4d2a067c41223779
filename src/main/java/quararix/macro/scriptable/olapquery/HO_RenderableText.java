/*
 * Shared base for styled cell text, pairing getters with setters for style number, clickability
 * and group name; the text itself has no setter here.
 */
package quararix.macro.scriptable.olapquery;

import quararix.macro.HostObject;
import quararix.macro.Tips;

/**
 * 可渲染对象。通常可渲染对象拥有样式信息，
 * 他们是“文字”对象，能通过“文字”对象调整显示顺序，渲染风格。
 * 在表格浏览状态下，表格单元格与表格保持一致的可渲染特性。
 */
public interface HO_RenderableText extends HostObject {
    /**
     * Sets the style number that getStyleNo reads back.
     */
    void setStyleNo(int styleNo);

    @Tips("${Macro_Style_Number}")
    int getStyleNo();

    @Tips("${Macro_Text_Messages}")
    String getText();

    @Tips("${Macro_Whether_or_not_allow_to_click}")
    boolean isClickable();

    void setClickable(boolean canClick);

    @Tips("${Macro_Group_Name}")
    String getGroupName();

    void setGroupName(String value);
}
