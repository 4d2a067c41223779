package quararix.repository;

import quararix.util.DBType;
import quararix.util.ValueType;

/** Stand-in for the platform's DDL helper: H2 DDL for the upgrade tasks, whatever the DBType. */
public class UpgradeHelper {

    public static String getCreateSQL(DBType dbType, String table, String[] columns, ValueType[] types,
            boolean[] nullable, String[] primaryKey) {
        StringBuilder sql = new StringBuilder("create table ").append(table).append(" (");
        for (int i = 0; i < columns.length; i++) {
            sql.append(i == 0 ? "" : ", ").append(columnSQL(dbType, columns[i], types[i], nullable[i]));
        }
        if (primaryKey != null && primaryKey.length > 0) {
            sql.append(", primary key (").append(String.join(", ", primaryKey)).append(")");
        }
        return sql.append(")").toString();
    }

    public static String getAddColumnSQL(DBType dbType, String table, String column, ValueType type,
            boolean nullable) {
        return "alter table " + table + " add " + columnSQL(dbType, column, type, nullable);
    }

    private static String columnSQL(DBType dbType, String column, ValueType type, boolean nullable) {
        return column + " " + typeName(type) + (nullable ? "" : " not null");
    }

    private static String typeName(ValueType type) {
        return type == ValueType.ASCII ? "clob" : "varchar(4000)";
    }
}
