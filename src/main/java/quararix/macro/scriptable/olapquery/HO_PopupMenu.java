package quararix.macro.scriptable.olapquery;

import quararix.macro.ClientSide;
import quararix.macro.HostObject;
import quararix.macro.Tips;

/**
 * 数据表格右键菜单
 */
@Tips("${Macro_The_pop-up_menu_object}")
@ClientSide
public interface HO_PopupMenu extends HostObject {

    /**
     * 目前菜单只能添加到顶层，不支持子菜单分层。
     *
     * @param menuId 菜单唯一标识，同一个表格内不要重复，例如：“menu1"
     * @param menuText 显示文字，例如："菜单1"
     * @param icon 图标，可以是相对路径，例如“/images/menu.gif”
     * @param headIcon 是否是字体图标，如果为true，则icon参数会用于设置字体
     * @param scriptContent 点击菜单时执行的脚本内容，可使用$grid等全局变量
     */
    @ClientSide
    @Tips("${Macro_Add_submenu_feature}${Macro_shortcut_key}")
    void addMenuItem(String menuId, String menuText, String icon, Object scriptContent, boolean headIcon);

}
