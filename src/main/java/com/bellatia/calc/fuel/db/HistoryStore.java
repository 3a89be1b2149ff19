/*
 * Runs single statements for the history tables, each inside a block synchronized on the
 * CalcDatabaseHelper instance, so statements from different tables and the tables' own reads never
 * overlap. Each method closes the database before it returns and passes the raw result back for
 * the caller to interpret.
 */
package com.bellatia.calc.fuel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

// The database side of the history tables: each call opens calc.db, runs one statement and closes it again
final class HistoryStore {

    static int getMaxId(Context context, String table) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase database = CalcDatabaseHelper.getDatabase();
            // The limit "0, 1" means offset 0 and one row, so with ids in descending order the
            // first row holds the largest id. For ids 3 and 7, the result is 7.
            Cursor cursor = database.query(table, new String[] { "id" }, null, null, null, null,
                    "id DESC", "0, 1");
            // Stays 0 for an empty table, so the first new id becomes 1.
            int maxId = 0;
            if (cursor.moveToFirst())
                maxId = cursor.getInt(0);
            cursor.close();
            CalcDatabaseHelper.closeDatabase();
            return maxId;
        }
    }

    static long insert(Context context, String table, ContentValues values) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            // SQLiteDatabase.insert returns the new row id, or -1 on error, which the tables treat
            // as failure.
            long insertId = CalcDatabaseHelper.getDatabase().insert(table, null, values);
            CalcDatabaseHelper.closeDatabase();
            return insertId;
        }
    }

    static int update(Context context, String table, ContentValues values, int id) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            // The int id is joined directly into the where clause, and the call returns the number
            // of rows changed.
            int affected = CalcDatabaseHelper.getDatabase().update(table, values, "id=" + id, null);
            CalcDatabaseHelper.closeDatabase();
            return affected;
        }
    }

    // whereClause null: every row
    static int delete(Context context, String table, String whereClause) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            int affected = CalcDatabaseHelper.getDatabase().delete(table, whereClause, null);
            CalcDatabaseHelper.closeDatabase();
            return affected;
        }
    }
}
