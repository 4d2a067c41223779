package quararix.macro.scriptable.olapquery;

import quararix.macro.BothSide;
import quararix.macro.HostObject;
import quararix.macro.Tips;

/**
 * 轴对象中的成员集合对象。轴对象通常的行为只是作为“成员”对象的容器。
 */
@Tips("${Macro_collection_object_of_axis_member}")
@BothSide
public interface HO_Position extends HostObject {

    /**
     * 成员对象集合
     */
    @Tips("${Macro_Member_Collection}")
    @BothSide
    HO_Member[] getMembers();
}
