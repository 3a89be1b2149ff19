/*
 * Keeps the calculator history as a list cached in memory, loaded once from the CalcHistory table
 * with the newest entry first. Inserts and deletes go to the database through HistoryStore first
 * and then adjust the cached list. The count, last-row and list accessors read only the cache and
 * never query the database. CalcHistoryRow holds one entry and can be written to and read back
 * from a Parcel.
 */
package com.bellatia.calc.fuel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class CalcHistoryTable {
    /**
     * The one shared table, built on the first getInstance call; any context passed on later calls
     * is not used.
     */
    private static CalcHistoryTable instance;

    private ArrayList<CalcHistoryRow> rows = new ArrayList<>();

    private CalcHistoryTable(Context context) {
        loadRows(context);
    }

    public static CalcHistoryTable getInstance(Context context) {
        if (instance == null) {
            instance = new CalcHistoryTable(context);
        }
        return instance;
    }

    private void loadRows(Context context) {
        // Holds the helper's lock for the whole read so it cannot interleave with HistoryStore
        // statements; if no database is available, the list stays empty.
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase database = CalcDatabaseHelper.getDatabase();
            if (database == null)
                return;

            // "id DESC" puts the highest id at index 0, the same order insert keeps by adding new
            // rows at the front. The getters below read columns by position, so a change to this
            // projection must also renumber them.
            Cursor cursor = database.query("CalcHistory", new String[] { "id", "formula", "result",
                    "info" }, null, null, null, null, "id DESC");
            while (cursor.moveToNext()) {
                CalcHistoryRow row = new CalcHistoryRow();
                row.id = cursor.getInt(0);
                row.formula = cursor.getString(1);
                row.result = cursor.getString(2);
                row.memo = cursor.getString(3);
                rows.add(row);
            }
            cursor.close();
            CalcDatabaseHelper.closeDatabase();
        }
    }

    private static ContentValues toContentValues(CalcHistoryRow row) {
        ContentValues values = new ContentValues();
        values.put("id", row.id);
        values.put("formula", row.formula);
        values.put("result", row.result);
        // The memo field is stored in the info column.
        values.put("info", row.memo);
        return values;
    }

    public int insert(Context context, CalcHistoryRow row) {
        // A row fresh from the constructor has id -1 and gets one more than the largest stored id,
        // for example 7 becomes 8, or 1 in an empty table. A row with any other id is inserted
        // under that id.
        if (row.id == -1) {
            row.id = HistoryStore.getMaxId(context, "CalcHistory") + 1;
        }

        long insertId = HistoryStore.insert(context, "CalcHistory", toContentValues(row));

        // On failure the cache is left unchanged and -1 is returned; success returns 0.
        if (insertId == -1)
            return -1;
        rows.add(0, row);
        return 0;
    }

    public boolean deleteHistory(Context context, int id) {
        int affected = HistoryStore.delete(context, "CalcHistory", "id=" + id);

        // The cached row is removed even when the database deleted nothing, and only the first
        // cached match is removed. The result reflects the database alone.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).id == id) {
                rows.remove(i);
                break;
            }
        }
        return affected > 0;
    }

    public boolean deleteAll(Context context) {
        int affected = HistoryStore.delete(context, "CalcHistory", null);

        // The cache is cleared even if the table was already empty, in which case false is
        // returned.
        rows.clear();
        return affected > 0;
    }

    public int getCount(Context context) {
        return rows.size();
    }

    public CalcHistoryRow getLastRow(Context context) {
        // Index 0 holds the highest id, so this is the newest entry, or null when the history is
        // empty.
        return rows.isEmpty() ? null : rows.get(0);
    }

    public ArrayList<CalcHistoryRow> getRows() {
        // Returns the live cache itself, so a caller's changes alter it without reaching the
        // database.
        return rows;
    }

    public static class CalcHistoryRow implements Parcelable {
        public int id;
        public String formula;
        public String result;
        public String memo;

        public CalcHistoryRow() {
            // -1 marks a row that is not yet stored, and insert replaces it with a real id.
            id = -1;
        }

        public CalcHistoryRow(Parcel source) {
            // Fields are read in the order writeToParcel writes them, and the two must stay
            // aligned.
            id = source.readInt();
            formula = source.readString();
            result = source.readString();
            memo = source.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(formula);
            dest.writeString(result);
            dest.writeString(memo);
        }

        public static final Parcelable.Creator CREATOR = new CalcHistoryRowCreator();
    }
}
