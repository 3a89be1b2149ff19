/*
 * Keeps saved tip calculations in the TipHistory table and in an in-memory list mirroring it in
 * id-descending order. The list is read once when the single instance is built. Each later change
 * goes to the table through HistoryStore first and is then applied to the list, which serves every
 * read. exists checks the table directly for a row with the same inputs.
 */
package com.bellatia.calc.fuel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.bellatia.libjee.utils.DateTime;

import java.util.ArrayList;

public final class TipHistoryTable {
    private static TipHistoryTable instance;

    /**
     * Newest first, the order of the load query and of insert's front insertion.
     */
    private ArrayList<TipHistoryRow> rows = new ArrayList<>();

    private TipHistoryTable(Context context) {
        loadRows(context);
    }

    public static TipHistoryTable getInstance(Context context) {
        if (instance == null) {
            instance = new TipHistoryTable(context);
        }
        return instance;
    }

    private void loadRows(Context context) {
        // Holds the helper object's monitor for the whole open, read and close, as exists does.
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase database = CalcDatabaseHelper.getDatabase();
            // Without a database the list simply stays empty.
            if (database == null)
                return;

            // Cursor indexes below follow this column list, id at 0 through date at 6.
            Cursor cursor = database.query("TipHistory", new String[] { "id", "bill_amount", "tip_percent",
                    "sales_tax", "num_people", "memo", "date" }, null, null, null, null, "id DESC");
            while (cursor.moveToNext()) {
                TipHistoryRow row = new TipHistoryRow();
                row.id = cursor.getInt(0);
                row.billAmount = cursor.getString(1);
                row.tipPercent = cursor.getString(2);
                row.salesTax = cursor.getString(3);
                row.numPeople = cursor.getString(4);
                row.memo = cursor.getString(5);
                row.date = cursor.getString(6);
                rows.add(row);
            }
            cursor.close();
            CalcDatabaseHelper.closeDatabase();
        }
    }

    private static ContentValues toContentValues(TipHistoryRow row) {
        ContentValues values = new ContentValues();
        values.put("id", row.id);
        values.put("bill_amount", row.billAmount);
        values.put("tip_percent", row.tipPercent);
        values.put("sales_tax", row.salesTax);
        values.put("num_people", row.numPeople);
        values.put("memo", row.memo);
        values.put("date", row.date);
        return values;
    }

    // Same inputs and results as a stored row (memo and date aside)
    public static boolean exists(Context context, TipHistoryRow row) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase database = CalcDatabaseHelper.getDatabase();
            Cursor cursor = database.query("TipHistory", new String[] { "id" },
                    "bill_amount=? AND tip_percent=? AND sales_tax=? AND num_people=?",
                    new String[] { row.billAmount, row.tipPercent, row.salesTax, row.numPeople }, null, null, null);
            boolean exists = cursor.getCount() > 0;
            cursor.close();
            CalcDatabaseHelper.closeDatabase();
            return exists;
        }
    }

    public int insert(Context context, TipHistoryRow row) {
        // A row still at -1 gets max stored id plus one (max 3 gives 4) and the current time;
        // otherwise its id and date are kept.
        if (row.id == -1) {
            row.id = HistoryStore.getMaxId(context, "TipHistory") + 1;
            row.date = new DateTime().toString();
        }

        long insertId = HistoryStore.insert(context, "TipHistory", toContentValues(row));

        // Returns -1 and leaves the list alone on failure, or returns 0, the front index, on
        // success.
        if (insertId == -1)
            return -1;
        rows.add(0, row);
        return 0;
    }

    public int update(Context context, TipHistoryRow row) {
        int affected = HistoryStore.update(context, "TipHistory", toContentValues(row), row.id);

        // -1 when nothing was updated, or when the id is absent from the list; otherwise the
        // replaced row's index.
        if (affected <= 0)
            return -1;

        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).id == row.id) {
                // Stores the caller's object itself, not a copy.
                rows.set(i, row);
                return i;
            }
        }
        return -1;
    }

    public boolean deleteHistory(Context context, int id) {
        int affected = HistoryStore.delete(context, "TipHistory", "id=" + id);

        // Removed from the list whether or not the database deleted anything; the boolean reports
        // only the database result.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).id == id) {
                rows.remove(i);
                break;
            }
        }
        return affected > 0;
    }

    public boolean deleteAll(Context context) {
        int affected = HistoryStore.delete(context, "TipHistory", null);

        // The list is cleared even when the delete reports no rows.
        rows.clear();
        return affected > 0;
    }

    public int getCount(Context context) {
        // Reads the list size; the context is unused.
        return rows.size();
    }

    public TipHistoryRow getRow(int id) {
        for (TipHistoryRow row : rows) {
            if (row.id == id)
                return row;
        }
        return null;
    }

    public ArrayList<TipHistoryRow> getRows() {
        // Hands out the live list; edits by callers change the shared list.
        return rows;
    }

    /**
     * One tip record, with its amounts as Strings in the form stored and compared.
     */
    public static class TipHistoryRow implements Parcelable {
        public int id;
        public String billAmount;
        public String tipPercent;
        public String salesTax;
        public String numPeople;
        public String memo;
        public String date;

        public TipHistoryRow() {
            // -1 tells insert that this row needs a new id and date.
            id = -1;
        }

        /**
         * Field order must match writeToParcel exactly.
         */
        public TipHistoryRow(Parcel source) {
            id = source.readInt();
            billAmount = source.readString();
            tipPercent = source.readString();
            salesTax = source.readString();
            numPeople = source.readString();
            memo = source.readString();
            date = source.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(billAmount);
            dest.writeString(tipPercent);
            dest.writeString(salesTax);
            dest.writeString(numPeople);
            dest.writeString(memo);
            dest.writeString(date);
        }

        /**
         * Android finds this static field to recreate rows from parcels.
         */
        public static final Parcelable.Creator CREATOR = new TipHistoryRowCreator();
    }
}
