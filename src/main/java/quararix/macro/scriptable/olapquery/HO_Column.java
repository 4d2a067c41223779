package quararix.macro.scriptable.olapquery;

import quararix.macro.Tips;

/**
 * OLAP 表格对象列对象。
 * 列对象与行对象结构相同。
 */
@Tips("${Macro_Column_Object_Of_OLAP_Grid}")
public interface HO_Column extends HO_Row {

}
