/*
 * Checked exception that names a table and a column referenced on it that is not known.
 */
package com.dralatix.core.database;

public class UnknownTableColumnException extends Exception{
    String tableName;
    String unknownColumnName;
    public UnknownTableColumnException(String tableName, String columnName){
        super();
        this.tableName = tableName;
        this.unknownColumnName = columnName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getUnknownColumnName() {
        return unknownColumnName;
    }

    @Override
    public String getMessage() {
        // Example: table "users" and column "age" give "Invalid reference to column [age] in table
        // [users]."
        return String.format("Invalid reference to column [%s] in table [%s].", unknownColumnName, tableName);
    }
}
