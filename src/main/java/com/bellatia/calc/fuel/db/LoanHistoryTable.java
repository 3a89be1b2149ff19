/*
 * Keeps saved loan calculations in the LoanHistory table and in an in-memory list that mirrors it,
 * newest first. The single instance fills that list once from the database. After that, insert,
 * updateRow, delete and deleteAll write through HistoryStore and then patch the list, so getRow,
 * getRows and getCount never query the table. The static exists query goes straight to the table.
 */
package com.bellatia.calc.fuel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.bellatia.calc.fuel.ui.fragment.RepaymentType;
import com.bellatia.libjee.utils.DateTime;

import java.util.ArrayList;

public final class LoanHistoryTable {
    /**
     * Built lazily by getInstance; once built, contexts passed later are ignored and the list is
     * never reloaded from the database.
     */
    private static LoanHistoryTable instance;

    /**
     * Ordered by id descending, the order loadRows reads and insert keeps by adding at the front.
     */
    private ArrayList<LoanHistoryRow> rows = new ArrayList<>();

    private LoanHistoryTable(Context context) {
        loadRows(context);
    }

    public static LoanHistoryTable getInstance(Context context) {
        if (instance == null) {
            instance = new LoanHistoryTable(context);
        }
        return instance;
    }

    private void loadRows(Context context) {
        // Holds the helper object's monitor across the open, read and close, the same lock exists
        // takes around its own open and close.
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase database = CalcDatabaseHelper.getDatabase();
            // With no database the constructor ends with an empty list.
            if (database == null)
                return;

            // The column order here fixes the indexes read below, from getInt(0) for id to
            // getString(11) for date, so both lists must change together.
            Cursor cursor = database.query("LoanHistory", new String[] { "id", "savings_type", "grace_period",
                    "principal", "period", "int_rate", "monthly_payment", "total_payment", "monthly_interest",
                    "total_interest", "memo", "date" }, null, null, null, null, "id DESC");
            while (cursor.moveToNext()) {
                LoanHistoryRow row = new LoanHistoryRow();
                row.id = cursor.getInt(0);
                // Stored as the constant's name; a text that names no RepaymentType constant makes
                // valueOf throw.
                row.repayType = RepaymentType.valueOf(cursor.getString(1));
                row.interestOnlyPeriod = cursor.getString(2);
                row.principal = cursor.getString(3);
                row.period = cursor.getString(4);
                row.interestRate = cursor.getString(5);
                row.monthlyPayment = cursor.getString(6);
                row.totalPayment = cursor.getString(7);
                row.monthlyInterest = cursor.getString(8);
                row.totalInterest = cursor.getString(9);
                row.memo = cursor.getString(10);
                row.date = cursor.getString(11);
                rows.add(row);
            }
            cursor.close();
            CalcDatabaseHelper.closeDatabase();
        }
    }

    private static ContentValues toContentValues(LoanHistoryRow row) {
        ContentValues values = new ContentValues();
        values.put("id", row.id);
        values.put("savings_type", row.repayType.name());
        values.put("grace_period", row.interestOnlyPeriod);
        values.put("principal", row.principal);
        values.put("period", row.period);
        values.put("int_rate", row.interestRate);
        values.put("monthly_payment", row.monthlyPayment);
        values.put("total_payment", row.totalPayment);
        values.put("monthly_interest", row.monthlyInterest);
        values.put("total_interest", row.totalInterest);
        values.put("memo", row.memo);
        values.put("date", row.date);
        return values;
    }

    // Same inputs and results as a stored row (memo and date aside)
    public static boolean exists(Context context, LoanHistoryRow row) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase database = CalcDatabaseHelper.getDatabase();
            // Every calculated field must match as exact text, so "5" and "5.0" count as
            // different; one or more matches gives true.
            Cursor cursor = database.query("LoanHistory", new String[] { "id" },
                    "savings_type=? AND grace_period=? AND principal=? AND period=? AND int_rate=?"
                            + " AND monthly_payment=? AND total_payment=? AND monthly_interest=? AND total_interest=?",
                    new String[] { row.repayType.name(), row.interestOnlyPeriod, row.principal, row.period,
                            row.interestRate, row.monthlyPayment, row.totalPayment, row.monthlyInterest,
                            row.totalInterest }, null, null, null);
            boolean exists = cursor.getCount() > 0;
            cursor.close();
            CalcDatabaseHelper.closeDatabase();
            return exists;
        }
    }

    public int insert(Context context, LoanHistoryRow row) {
        // An id of -1 marks a row never saved: it gets the largest stored id plus one (largest 7
        // gives 8) and a timestamp, while a row with a real id keeps its id and date.
        if (row.id == -1) {
            row.id = HistoryStore.getMaxId(context, "LoanHistory") + 1;
            row.date = new DateTime().toString();
        }

        long insertId = HistoryStore.insert(context, "LoanHistory", toContentValues(row));

        // On failure the list is left unchanged. Success returns 0, the index the row now has.
        if (insertId == -1)
            return -1;
        // A new id is above every stored id, so putting it at the front keeps the id-descending
        // order.
        rows.add(0, row);
        return 0;
    }

    public int updateRow(Context context, LoanHistoryRow row) {
        int affected = HistoryStore.update(context, "LoanHistory", toContentValues(row), row.id);

        // Returns -1 when no stored row changed, and also when the id is not in the list.
        // Otherwise it returns the list index of the replaced row.
        if (affected <= 0)
            return -1;

        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).id == row.id) {
                // The list now holds the caller's own object, so later changes to it show through
                // getRows.
                rows.set(i, row);
                return i;
            }
        }
        return -1;
    }

    public boolean delete(Context context, int id) {
        // The id is an int, so the where clause is plain digits such as id=12.
        int affected = HistoryStore.delete(context, "LoanHistory", "id=" + id);

        // The cached row goes whatever count the database reported; only the return value tells
        // whether a stored row was deleted.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).id == id) {
                rows.remove(i);
                break;
            }
        }
        return affected > 0;
    }

    public boolean deleteAll(Context context) {
        // No where clause is given, and the list is emptied whatever the count; true only when at
        // least one row was removed.
        int affected = HistoryStore.delete(context, "LoanHistory", null);

        rows.clear();
        return affected > 0;
    }

    public int getCount(Context context) {
        return rows.size();
    }

    public LoanHistoryRow getRow(int id) {
        for (LoanHistoryRow row : rows) {
            if (row.id == id)
                return row;
        }
        return null;
    }

    public ArrayList<LoanHistoryRow> getRows() {
        // Returns the live list, not a copy, so a caller's changes alter what every reader sees.
        return rows;
    }

    /**
     * One saved calculation, with each amount and rate held as a String, the form stored and
     * compared by exists.
     */
    public static class LoanHistoryRow implements Parcelable {
        public int id;
        public RepaymentType repayType;
        public String interestOnlyPeriod;
        public String principal;
        public String period;
        public String interestRate;
        public String monthlyPayment;
        public String totalPayment;
        public String monthlyInterest;
        public String totalInterest;
        public String memo;
        public String date;

        public LoanHistoryRow() {
            // -1 is the marker insert checks before assigning a new id and date.
            id = -1;
        }

        /**
         * Reads fields in the order writeToParcel writes them; the two orders must change
         * together.
         */
        public LoanHistoryRow(Parcel source) {
            id = source.readInt();
            repayType = RepaymentType.valueOf(source.readString());
            interestOnlyPeriod = source.readString();
            principal = source.readString();
            period = source.readString();
            interestRate = source.readString();
            monthlyPayment = source.readString();
            totalPayment = source.readString();
            monthlyInterest = source.readString();
            totalInterest = source.readString();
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
            dest.writeString(repayType.name());
            dest.writeString(interestOnlyPeriod);
            dest.writeString(principal);
            dest.writeString(period);
            dest.writeString(interestRate);
            dest.writeString(monthlyPayment);
            dest.writeString(totalPayment);
            dest.writeString(monthlyInterest);
            dest.writeString(totalInterest);
            dest.writeString(memo);
            dest.writeString(date);
        }

        /**
         * Android looks up this static CREATOR field to rebuild rows from a parcel.
         */
        public static final Parcelable.Creator CREATOR = new LoanHistoryRowCreator();
    }
}
