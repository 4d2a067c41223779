package quararix.macro.scriptable.olapquery;

import quararix.macro.ClientSide;
import quararix.macro.Tips;

/**
 * 表格已设置过的过滤条件
 */
@ClientSide
public interface HO_GridFilter {

    /**
     * 返回过滤器所包含的成员路径集合，返回对象为string对象数组
     * 需要显示值的话，可以用getMemberCatpion获取显示值
     */
    @Tips("${Macro_Returns_the_member_collection_contained_by_the_filter}")
    @ClientSide
    String[] getMemberPath();

    /**
     * 返回过滤器的过滤操作符
     */
    @Tips("${Macro_Returns_The_Filter_Operator}")
    @ClientSide
    String getOperator1();

    /**
     * 返回过滤器的比较值
     */
    @Tips("${Macro_Returns_The_Filter_Comparison_Value}")
    @ClientSide
    String getValue1();


    /**
     * 返回过滤器的过滤操作符
     */
    @Tips("${Macro_Returns_The_Filter_Operator}")
    @ClientSide
    String getOperator2();

    /**
     * 返回过滤器的比较值
     */
    @Tips("${Macro_Returns_The_Filter_Comparison_Value}")
    @ClientSide
    String getValue2();
}
