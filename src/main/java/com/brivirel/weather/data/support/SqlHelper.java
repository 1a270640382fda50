/*
 * Static helpers for SQLite code. They bind possibly absent values as SQL NULL, read NULL back as
 * NaN, and build column lists, escaped value lists and INSERT statements with one placeholder per
 * column.
 */
package com.brivirel.weather.data.support;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;

public class SqlHelper {

	public static void bindStringOrNull(SQLiteStatement st, int pos, String val) {
		if (val == null) {
			st.bindNull(pos);
		} else {
			st.bindString(pos, val);
		}
	}

	/**
	 * NaN marks a missing number in memory. It is stored here as SQL NULL, and getDoubleOrNaN
	 * turns NULL back into NaN, so a missing value survives a write and a read.
	 */
	public static void bindDoubleOrNull(SQLiteStatement st, int pos,
			double val) {
		if (Double.isNaN(val)) {
			st.bindNull(pos);
		} else {
			st.bindDouble(pos, val);
		}
	}

	/**
	 * Emits one "?" per column in the same order, so bind positions 1..n match cols. For example,
	 * table "t" with cols {"a","b"} gives "INSERT INTO t(a,b) VALUES (?,?)".
	 */
	public static final String buildInsertSql(String table, String[] cols) {
		StringBuilder sb = new StringBuilder(100);
		sb.append("INSERT INTO ").append(table).append("(");
		boolean first = true;
		for (int i = 0; i < cols.length; i++) {
			if (!first) {
				sb.append(",");
			} else {
				first = false;
			}
			sb.append(cols[i]);
		}
		sb.append(") VALUES (");
		first = true;
		for (int i = 0; i < cols.length; i++) {
			if (!first) {
				sb.append(",");
			} else {
				first = false;
			}
			sb.append("?");
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * A null table yields bare names. ("w", {"a","b"}) gives "w.a,w.b", and an empty array gives
	 * "".
	 */
	public static final String joinQualifiedColumns(String table,
			String[] colNames) {
		StringBuilder sb = new StringBuilder(100);
		boolean first = true;
		for (int i = 0; i < colNames.length; i++) {
			if (!first) {
				sb.append(",");
			} else {
				first = false;
			}
			if (table != null) {
				sb.append(table).append(".");
			}
			sb.append(colNames[i]);
		}
		return sb.toString();
	}

	/**
	 * Get a double value from a cursor, returns NaN if SQL NULL is stored in
	 * the cursor at the specified index.
	 */
	public static double getDoubleOrNaN(Cursor c, int idx) {
		if (c.isNull(idx)) {
			return Double.NaN;
		} else {
			return c.getDouble(idx);
		}
	}

	/**
	 * sqlEscapeString wraps each value in single quotes and doubles any inner quote, while null
	 * becomes an unquoted NULL literal. For example, (",", {"it's", null}) gives "'it''s',NULL".
	 */
	public static String joinEscapedValues(String separator, String[] values) {
		if (values.length == 0) {
			return "";
		}

		StringBuilder sb = new StringBuilder();

		for (int i=0; i<values.length; i++) {
			String value = values[i];
			if (value == null) {
				sb.append("NULL");
			} else {
				sb.append(DatabaseUtils.sqlEscapeString(value));
			}

			if (i < values.length - 1) {
				sb.append(separator);
			}
		}

		return sb.toString();
	}

	/**
	 * The early return is required because the last column is appended after the loop, which would
	 * read columns[0] of an empty array. (",", {"a","b"}) gives "`a`,`b`".
	 */
	public static String joinBacktickedColumns(String separator, String[] columns) {
		if (columns.length == 0) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		int i;
		for (i=0; i<columns.length-1; i++) {
			sb.append("`"+columns[i]+"`"+separator);
		}
		sb.append("`"+columns[i]+"`");

		return sb.toString();
	}
}
