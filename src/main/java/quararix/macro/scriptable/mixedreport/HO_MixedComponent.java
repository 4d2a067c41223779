package quararix.macro.scriptable.mixedreport;

import quararix.macro.Events;
import quararix.macro.HostObject;
import quararix.macro.ServerSide;
import quararix.macro.Tips;

/**
 * 图文混排组件对象
 */
@ServerSide
@Events({HE_onPreRender.class})
@Tips("MixedComponent")
public interface HO_MixedComponent extends HostObject {

    /**
     * 获取组件的颜色 rgb（0,0,127）
     */
    @ServerSide
    @Tips("getColor")
    String getColor();

    /**
     * 设置组件的颜色 rgb（0,0,127）
     */
    @ServerSide
    @Tips("setColor")
    void setColor(String color);

}
