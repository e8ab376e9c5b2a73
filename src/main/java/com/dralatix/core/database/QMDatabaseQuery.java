package com.dralatix.core.database;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds a SELECT statement step by step and runs it on a database of the QMDatabaseManager.
 * Values given to setWhereClause (and setArguments) are bound as ? parameters.
 * execute() returns the cursor standing on its first row (an empty cursor when the query fails).
 */
public class QMDatabaseQuery {

    public enum JOIN_TYPE {
        INNER_JOIN("INNER JOIN"),
        LEFT_OUTER_JOIN("LEFT OUTER JOIN");

        private final String sql;

        JOIN_TYPE(String sql) {
            this.sql = sql;
        }

        public String toSQL() {
            return sql;
        }
    }

    private static class WhereTerm {
        final String sql;
        final List<String> args = new ArrayList<String>();
        final int openPlaceholders;

        WhereTerm(String sql, String boundValue) {
            this.sql = sql;
            this.args.add(boundValue);
            this.openPlaceholders = 0;
        }

        WhereTerm(String sql) {
            this.sql = sql;
            this.openPlaceholders = countPlaceholders(sql);
        }
    }

    /** Stands for the FROM table in a join condition until the statement is built. */
    private static final String FROM_TABLE = "\u0000from\u0000";

    private final QMDatabaseManager mDatabaseManager;
    private QMDBContext mDBContext;
    private String mDbName;

    private final List<String> mSelect = new ArrayList<String>();
    private boolean mDistinct = false;
    private String mFrom;
    private final List<String> mJoins = new ArrayList<String>();
    private final List<WhereTerm> mWhere = new ArrayList<WhereTerm>();
    private final List<String> mArguments = new ArrayList<String>();
    private String mGroupBy;
    private final List<String> mOrderBy = new ArrayList<String>();
    private String mLimit;

    public QMDatabaseQuery(QMDatabaseManager databaseManager) {
        mDatabaseManager = databaseManager;
    }

    public QMDatabaseQuery(QMDBContext dbContext, String dbName, QMDatabaseManager databaseManager) {
        mDatabaseManager = databaseManager;
        mDBContext = dbContext;
        mDbName = dbName;
    }

    // ------------------------------------------------------------------ helpers for terms

    /** "column COLLATE NOCASE" */
    public static String noCase(String column) {
        return column + " COLLATE NOCASE";
    }

    /** The upper-cased first letter of the expression (for index sections). */
    public static String indexLetter(String expression) {
        return "UPPER(SUBSTR(" + expression + ", 1, 1))";
    }

    public static String upperFunction(String expression) {
        return "UPPER(" + expression + ")";
    }

    /** "table.column" */
    public static String createParameter(String table, String column) {
        return table + "." + column;
    }

    /** "table.column = 'value'" */
    public static String createParameter(String table, String column, String value) {
        return table + "." + column + " = " + quote(value);
    }

    /** "table.column = otherTable.otherColumn" */
    public static String createParameter(String table, String column, String otherTable, String otherColumn) {
        return table + "." + column + " = " + otherTable + "." + otherColumn;
    }

    // ------------------------------------------------------------------ building

    public QMDatabaseQuery setSelect(String... columns) {
        for (String column : columns) {
            if (!TextUtils.isEmpty(column)) {
                mSelect.add(column);
            }
        }
        return this;
    }

    public QMDatabaseQuery addDistinct() {
        mDistinct = true;
        return this;
    }

    public QMDatabaseQuery setFrom(String from) {
        mFrom = from;
        return this;
    }

    /** JOIN table ON table.column = <from>.column */
    public QMDatabaseQuery setJoinClause(JOIN_TYPE joinType, String table, String column) {
        return setJoinClause(joinType, table, column, column);
    }

    /** JOIN table ON table.column = <from>.fromColumn */
    public QMDatabaseQuery setJoinClause(JOIN_TYPE joinType, String table, String column, String fromColumn) {
        return setJoinClause(joinType, table, column, FROM_TABLE, fromColumn);
    }

    /** JOIN table ON table.column = otherTable.otherColumn */
    public QMDatabaseQuery setJoinClause(JOIN_TYPE joinType, String table, String column, String otherTable, String otherColumn) {
        mJoins.add(joinType.toSQL() + " " + table + " ON " + createParameter(table, column, otherTable, otherColumn));
        return this;
    }

    /** JOIN table ON condition (the condition is taken as written). */
    public QMDatabaseQuery setJoinClause(JOIN_TYPE joinType, String table, String condition, boolean isCondition) {
        mJoins.add(joinType.toSQL() + " " + table + " ON " + condition);
        return this;
    }

    /** A join clause taken as written. */
    public QMDatabaseQuery setJoin(String joinClause) {
        if (!TextUtils.isEmpty(joinClause)) {
            mJoins.add(joinClause);
        }
        return this;
    }

    /** AND column = value */
    public QMDatabaseQuery setWhereClause(String column, String value) {
        if (value == null) {
            mWhere.add(new WhereTerm(column + " IS NULL"));
        } else {
            mWhere.add(new WhereTerm(column + " = ?", value));
        }
        return this;
    }

    /** AND table.column = value */
    public QMDatabaseQuery setWhereClause(String table, String column, String value) {
        return setWhereClause(createParameter(table, column), value);
    }

    /**
     * AND each condition, taken as written; their ? take the values of setArguments in order.
     * Two or three arguments whose leading ones are bare names are read as (column, value) or
     * (table, column, value), as setWhereClause.
     */
    public QMDatabaseQuery setWhere(String... conditions) {
        if (conditions.length == 2 && isName(conditions[0])) {
            return setWhereClause(conditions[0], conditions[1]);
        }
        if (conditions.length == 3 && isName(conditions[0]) && isName(conditions[1])) {
            return setWhereClause(conditions[0], conditions[1], conditions[2]);
        }
        for (String condition : conditions) {
            if (!TextUtils.isEmpty(condition) && !TextUtils.isEmpty(condition.trim())) {
                mWhere.add(new WhereTerm("(" + condition + ")"));
            }
        }
        return this;
    }

    private static boolean isName(String text) {
        return text != null && text.matches("[A-Za-z_][A-Za-z0-9_.]*");
    }

    /** AND (condition1 OR condition2 ...) */
    public QMDatabaseQuery setWhereOr(String... conditions) {
        List<String> terms = new ArrayList<String>();
        for (String condition : conditions) {
            if (!TextUtils.isEmpty(condition) && !TextUtils.isEmpty(condition.trim())) {
                terms.add("(" + condition + ")");
            }
        }
        if (!terms.isEmpty()) {
            mWhere.add(new WhereTerm("(" + TextUtils.join(" OR ", terms) + ")"));
        }
        return this;
    }

    /** Values for the ? written in setWhere/setWhereOr conditions, in order. */
    public QMDatabaseQuery setArguments(String... arguments) {
        mArguments.addAll(Arrays.asList(arguments));
        return this;
    }

    public QMDatabaseQuery setGroupBy(String groupBy) {
        mGroupBy = groupBy;
        return this;
    }

    /** ORDER BY terms; a bare column name is taken from the FROM table. */
    public QMDatabaseQuery setOrderBy(String... terms) {
        for (String term : terms) {
            addOrderBy(term, mFrom);
        }
        return this;
    }

    /** ORDER BY term, a bare column name being taken from the given table ("" = none). */
    public QMDatabaseQuery setOrderByWithOverride(String term, String table) {
        addOrderBy(term, table);
        return this;
    }

    /** ORDER BY terms taken as written, after the ones set so far. */
    public QMDatabaseQuery setOrderByExact(String[] terms) {
        return setOrderByExact(true, terms);
    }

    /** ORDER BY terms taken as written; append false drops the ones set so far. */
    public QMDatabaseQuery setOrderByExact(boolean append, String... terms) {
        if (!append) {
            mOrderBy.clear();
        }
        for (String term : terms) {
            if (!TextUtils.isEmpty(term) && !TextUtils.isEmpty(term.trim())) {
                mOrderBy.add(term);
            }
        }
        return this;
    }

    private void addOrderBy(String term, String table) {
        if (TextUtils.isEmpty(term) || TextUtils.isEmpty(term.trim())) {
            return;
        }
        term = term.trim();
        String firstToken = term.split("\\s+")[0];
        if (!TextUtils.isEmpty(table) && table.matches("[A-Za-z_][A-Za-z0-9_.]*")
                && firstToken.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            term = table + "." + term;
        }
        mOrderBy.add(term);
    }

    public QMDatabaseQuery setLimit(String limit) {
        mLimit = limit;
        return this;
    }

    public QMDatabaseQuery setLimit(int offset, int limit) {
        mLimit = limit + " OFFSET " + offset;
        return this;
    }

    // ------------------------------------------------------------------ running

    /**
     * The statement with every value written into it as a quoted literal.
     */
    public String buildQueryString() {
        return build(true);
    }

    /**
     * Runs the query on the database of the context; the cursor stands on its first row.
     */
    public Cursor execute() {
        QMDatabase database = mDatabaseManager.getQMDatabase(mDBContext, mDbName);
        List<String> args = collectArguments();
        return database.runQuery(build(false), args.isEmpty() ? null : args.toArray(new String[args.size()]));
    }

    /**
     * Runs the given statement on the database of the context; the cursor stands on its first row.
     */
    public Cursor execute(String sql) {
        return mDatabaseManager.getQMDatabase(mDBContext, mDbName).runQuery(sql);
    }

    private String build(boolean inline) {
        StringBuilder sql = new StringBuilder("SELECT ");
        if (mDistinct) {
            sql.append("DISTINCT ");
        }
        sql.append(mSelect.isEmpty() ? "*" : TextUtils.join(", ", mSelect));
        sql.append(" FROM ").append(mFrom);
        for (String join : mJoins) {
            sql.append(" ").append(join.replace(FROM_TABLE, String.valueOf(mFrom)));
        }
        if (!mWhere.isEmpty()) {
            List<String> terms = new ArrayList<String>();
            for (WhereTerm term : mWhere) {
                terms.add(term.sql);
            }
            String where = TextUtils.join(" AND ", terms);
            if (inline) {
                where = inlineArguments(where, collectArguments());
            }
            sql.append(" WHERE ").append(where);
        }
        if (!TextUtils.isEmpty(mGroupBy)) {
            sql.append(" GROUP BY ").append(mGroupBy);
        }
        if (!mOrderBy.isEmpty()) {
            sql.append(" ORDER BY ").append(TextUtils.join(", ", mOrderBy));
        }
        if (!TextUtils.isEmpty(mLimit)) {
            sql.append(" LIMIT ").append(mLimit);
        }
        return sql.toString();
    }

    /** The bound values in the order of their ? in the WHERE clause. */
    private List<String> collectArguments() {
        List<String> args = new ArrayList<String>();
        int next = 0;
        for (WhereTerm term : mWhere) {
            args.addAll(term.args);
            for (int i = 0; i < term.openPlaceholders && next < mArguments.size(); i++) {
                args.add(mArguments.get(next++));
            }
        }
        return args;
    }

    private static String quote(String value) {
        return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
    }

    private static int countPlaceholders(String sql) {
        int count = 0;
        boolean inString = false;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c == '\'') {
                inString = !inString;
            } else if (c == '?' && !inString) {
                count++;
            }
        }
        return count;
    }

    private static String inlineArguments(String sql, List<String> args) {
        StringBuilder out = new StringBuilder();
        boolean inString = false;
        int next = 0;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c == '\'') {
                inString = !inString;
            }
            if (c == '?' && !inString && next < args.size()) {
                out.append(quote(args.get(next++)));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return buildQueryString();
    }
}
