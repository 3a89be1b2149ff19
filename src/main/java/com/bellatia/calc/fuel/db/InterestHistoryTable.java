/*
 * Caches the savings-interest history in memory, loaded once from the InterestHistory table with
 * the newest entry first. Inserts, updates and deletes write to the database through HistoryStore
 * before adjusting the cached list, and the getters read only that list. exists queries the table
 * for an entry whose inputs and results match. InterestHistoryRow carries one entry: three enums
 * stored by constant name, a boolean stored as 1 or 0, and the remaining amounts, rates and
 * results kept as strings.
 */
package com.bellatia.calc.fuel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.bellatia.calc.fuel.ui.fragment.CalcMode;
import com.bellatia.calc.fuel.ui.fragment.CompoundFrequency;
import com.bellatia.calc.fuel.ui.fragment.SavingsType;
import com.bellatia.libjee.utils.DateTime;

import java.util.ArrayList;

public final class InterestHistoryTable {
    /**
     * The one shared table, created and loaded by the first getInstance call; later calls ignore
     * their context.
     */
    private static InterestHistoryTable instance;

    private ArrayList<InterestHistoryRow> rows = new ArrayList<>();

    private InterestHistoryTable(Context context) {
        loadRows(context);
    }

    public static InterestHistoryTable getInstance(Context context) {
        if (instance == null) {
            instance = new InterestHistoryTable(context);
        }
        return instance;
    }

    private void loadRows(Context context) {
        // The read runs under the helper's lock so it cannot interleave with HistoryStore
        // statements; with no database available, the cache stays empty.
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase database = CalcDatabaseHelper.getDatabase();
            if (database == null)
                return;

            // Newest rows come first by id. Each index below matches its place in this projection,
            // so the list and the indexes must change together. Several column names differ from
            // the field names: amount feeds principal, amount2 feeds initialDeposit, and int_rate
            // feeds interestRate.
            Cursor cursor = database.query("InterestHistory", new String[] { "id", "savings_type", "interest_type",
                    "calc_type", "amount", "period", "int_rate", "tax_rate", "ignore_first_month", "amount2",
                    "expected_deposit", "total_principal", "pretax_interest", "taxes", "aftertax_interest",
                    "total_savings", "apr", "memo", "date" }, null, null, null, null, "id DESC");
            while (cursor.moveToNext()) {
                InterestHistoryRow row = new InterestHistoryRow();
                row.id = cursor.getInt(0);
                // Each valueOf throws IllegalArgumentException if the stored name is not a
                // constant of its enum, which ends the load with an exception.
                row.savingsType = SavingsType.valueOf(cursor.getString(1));
                row.interestType = CompoundFrequency.valueOf(cursor.getString(2));
                row.calcType = CalcMode.valueOf(cursor.getString(3));
                row.principal = cursor.getString(4);
                row.period = cursor.getString(5);
                row.interestRate = cursor.getString(6);
                row.taxRate = cursor.getString(7);
                // Any nonzero stored value reads as true; toContentValues writes only 1 or 0.
                row.ignoreFirstMonthDeposit = cursor.getInt(8) != 0;
                row.initialDeposit = cursor.getString(9);
                row.expectedDeposit = cursor.getString(10);
                row.totalPrincipal = cursor.getString(11);
                row.preTaxInterest = cursor.getString(12);
                row.taxes = cursor.getString(13);
                row.afterTaxInterest = cursor.getString(14);
                row.totalSavings = cursor.getString(15);
                row.apr = cursor.getString(16);
                row.memo = cursor.getString(17);
                row.date = cursor.getString(18);
                rows.add(row);
            }
            cursor.close();
            CalcDatabaseHelper.closeDatabase();
        }
    }

    /**
     * The mirror of the load mapping: each enum is stored by name, the flag as 1 or 0, principal
     * into amount and initialDeposit into amount2.
     */
    private static ContentValues toContentValues(InterestHistoryRow row) {
        ContentValues values = new ContentValues();
        values.put("id", row.id);
        values.put("savings_type", row.savingsType.name());
        values.put("interest_type", row.interestType.name());
        values.put("calc_type", row.calcType.name());
        values.put("amount", row.principal);
        values.put("period", row.period);
        values.put("int_rate", row.interestRate);
        values.put("tax_rate", row.taxRate);
        values.put("ignore_first_month", row.ignoreFirstMonthDeposit ? 1 : 0);
        values.put("amount2", row.initialDeposit);
        values.put("expected_deposit", row.expectedDeposit);
        values.put("total_principal", row.totalPrincipal);
        values.put("pretax_interest", row.preTaxInterest);
        values.put("taxes", row.taxes);
        values.put("aftertax_interest", row.afterTaxInterest);
        values.put("total_savings", row.totalSavings);
        values.put("apr", row.apr);
        values.put("memo", row.memo);
        values.put("date", row.date);
        return values;
    }

    // Same inputs and results as a stored row (memo and date aside)
    public static boolean exists(Context context, InterestHistoryRow row) {
        // Checks sixteen columns, binding each value as a string in the order of the ? marks. The
        // flag is bound as "1" or "0" to match what toContentValues stores. It reads the database,
        // not the cache.
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase database = CalcDatabaseHelper.getDatabase();
            Cursor cursor = database.query("InterestHistory", new String[] { "id" },
                    "savings_type=? AND interest_type=? AND calc_type=? AND amount=? AND period=?"
                            + " AND int_rate=? AND tax_rate=? AND ignore_first_month=? AND amount2=?"
                            + " AND expected_deposit=? AND total_principal=? AND pretax_interest=? AND taxes=?"
                            + " AND aftertax_interest=? AND total_savings=? AND apr=?",
                    new String[] { row.savingsType.name(), row.interestType.name(), row.calcType.name(),
                            row.principal, row.period, row.interestRate, row.taxRate,
                            row.ignoreFirstMonthDeposit ? "1" : "0", row.initialDeposit, row.expectedDeposit,
                            row.totalPrincipal, row.preTaxInterest, row.taxes, row.afterTaxInterest,
                            row.totalSavings, row.apr }, null, null, null);
            boolean exists = cursor.getCount() > 0;
            cursor.close();
            CalcDatabaseHelper.closeDatabase();
            return exists;
        }
    }

    public int insert(Context context, InterestHistoryRow row) {
        // Only an unsaved row (id -1) gets an id, the largest stored id plus one (1 if the table
        // is empty), and the current date; a row with an id keeps both.
        if (row.id == -1) {
            row.id = HistoryStore.getMaxId(context, "InterestHistory") + 1;
            row.date = new DateTime().toString();
        }

        long insertId = HistoryStore.insert(context, "InterestHistory", toContentValues(row));

        // A failed insert returns -1 and leaves the cache unchanged; success returns 0 after
        // putting the row at the front, where the newest entry belongs.
        if (insertId == -1)
            return -1;
        rows.add(0, row);
        return 0;
    }

    public int updateRow(Context context, InterestHistoryRow row) {
        // Overwrites every column of the stored row with this id, including the memo and date.
        int affected = HistoryStore.update(context, "InterestHistory", toContentValues(row), row.id);

        // -1 is returned when no database row changed. Otherwise the result is the cache index
        // where the given object replaced the old one, or -1 when the id is not cached, although
        // the database change stands.
        if (affected <= 0)
            return -1;

        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).id == row.id) {
                rows.set(i, row);
                return i;
            }
        }
        return -1;
    }

    public boolean delete(Context context, int id) {
        int affected = HistoryStore.delete(context, "InterestHistory", "id=" + id);

        // The first cached match is removed whether or not the database deleted a row; the return
        // value reflects only the database.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).id == id) {
                rows.remove(i);
                break;
            }
        }
        return affected > 0;
    }

    public boolean deleteAll(Context context) {
        int affected = HistoryStore.delete(context, "InterestHistory", null);

        // Empties the cache in every case; false means the table had no rows to delete.
        rows.clear();
        return affected > 0;
    }

    public int getCount(Context context) {
        // Reports the cache size without querying; the context is not used.
        return rows.size();
    }

    public InterestHistoryRow getRow(int id) {
        // Linear scan returning the first cached row with this id, or null.
        for (InterestHistoryRow row : rows) {
            if (row.id == id)
                return row;
        }
        return null;
    }

    public ArrayList<InterestHistoryRow> getRows() {
        // The live cache is returned rather than a copy, so changes by callers affect it.
        return rows;
    }

    public static class InterestHistoryRow implements Parcelable {
        public int id;
        public SavingsType savingsType;
        public CompoundFrequency interestType;
        public CalcMode calcType;
        public String principal;
        public String period;
        public String interestRate;
        public String taxRate;
        /**
         * Set from a nonzero integer in both the table and a Parcel.
         */
        public boolean ignoreFirstMonthDeposit;
        public String initialDeposit;
        public String expectedDeposit;
        public String totalPrincipal;
        public String preTaxInterest;
        public String taxes;
        public String afterTaxInterest;
        public String totalSavings;
        public String apr;
        public String memo;
        public String date;

        public InterestHistoryRow() {
            // -1 marks a row that is not yet stored, which insert replaces with an id and date.
            id = -1;
        }

        public InterestHistoryRow(Parcel source) {
            // Reads in the exact order writeToParcel writes, including the flag as an int between
            // taxRate and initialDeposit.
            id = source.readInt();
            savingsType = SavingsType.valueOf(source.readString());
            interestType = CompoundFrequency.valueOf(source.readString());
            calcType = CalcMode.valueOf(source.readString());
            principal = source.readString();
            period = source.readString();
            interestRate = source.readString();
            taxRate = source.readString();
            ignoreFirstMonthDeposit = source.readInt() != 0;
            initialDeposit = source.readString();
            expectedDeposit = source.readString();
            totalPrincipal = source.readString();
            preTaxInterest = source.readString();
            taxes = source.readString();
            afterTaxInterest = source.readString();
            totalSavings = source.readString();
            apr = source.readString();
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
            // The three enums must be non-null here, because their names are what the Parcel
            // carries.
            dest.writeString(savingsType.name());
            dest.writeString(interestType.name());
            dest.writeString(calcType.name());
            dest.writeString(principal);
            dest.writeString(period);
            dest.writeString(interestRate);
            dest.writeString(taxRate);
            dest.writeInt(ignoreFirstMonthDeposit ? 1 : 0);
            dest.writeString(initialDeposit);
            dest.writeString(expectedDeposit);
            dest.writeString(totalPrincipal);
            dest.writeString(preTaxInterest);
            dest.writeString(taxes);
            dest.writeString(afterTaxInterest);
            dest.writeString(totalSavings);
            dest.writeString(apr);
            dest.writeString(memo);
            dest.writeString(date);
        }

        public static final Parcelable.Creator CREATOR = new InterestHistoryRowCreator();
    }
}
