/*
 * Caches the discount history in memory, loaded once from the DiscountHistory table with the
 * newest entry first. Inserts, updates and deletes write to the database through HistoryStore
 * first and then bring the cached list into line. Lookups and counts read only the cache, while
 * exists runs its own query against the table. DiscountHistoryRow holds one entry and stores its
 * DiscountType by enum name, both in the table and in a Parcel.
 */
package com.bellatia.calc.fuel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.bellatia.calc.fuel.ui.fragment.DiscountType;
import com.bellatia.libjee.utils.DateTime;

import java.util.ArrayList;

public final class DiscountHistoryTable {
    /**
     * The one shared table, created and loaded by the first getInstance call; later calls ignore
     * their context.
     */
    private static DiscountHistoryTable instance;

    private ArrayList<DiscountHistoryRow> rows = new ArrayList<>();

    private DiscountHistoryTable(Context context) {
        loadRows(context);
    }

    public static DiscountHistoryTable getInstance(Context context) {
        if (instance == null) {
            instance = new DiscountHistoryTable(context);
        }
        return instance;
    }

    private void loadRows(Context context) {
        // Holds the helper's lock so the read cannot interleave with HistoryStore statements; with
        // no database available, the cache stays empty.
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase database = CalcDatabaseHelper.getDatabase();
            if (database == null)
                return;

            // Descending id order puts the newest row first, matching insert's add at index 0. The
            // getters below use these column positions, so the projection and the indexes must
            // change together.
            Cursor cursor = database.query("DiscountHistory", new String[] { "id", "calc_type", "principal",
                    "tax_rate", "rate", "discount_unit", "extra_rate", "extra_discount_unit", "minus_amount",
                    "extra_minus_amount", "final_amount", "memo", "date" }, null, null, null, null, "id DESC");
            while (cursor.moveToNext()) {
                DiscountHistoryRow row = new DiscountHistoryRow();
                row.id = cursor.getInt(0);
                // valueOf throws IllegalArgumentException when the stored calc_type is not a
                // DiscountType name, which ends the load with an exception.
                row.type = DiscountType.valueOf(cursor.getString(1));
                row.principal = cursor.getString(2);
                row.taxRate = cursor.getString(3);
                row.rate = cursor.getString(4);
                row.rateType = cursor.getString(5);
                row.extraRate = cursor.getString(6);
                row.extraRateType = cursor.getString(7);
                row.minusAmount = cursor.getString(8);
                row.extraMinusAmount = cursor.getString(9);
                row.finalAmount = cursor.getString(10);
                row.memo = cursor.getString(11);
                row.date = cursor.getString(12);
                rows.add(row);
            }
            cursor.close();
            CalcDatabaseHelper.closeDatabase();
        }
    }

    private static ContentValues toContentValues(DiscountHistoryRow row) {
        ContentValues values = new ContentValues();
        values.put("id", row.id);
        // The type is stored by its constant name, so renaming a DiscountType constant makes older
        // rows unreadable by valueOf. rateType and extraRateType are stored in the discount_unit
        // and extra_discount_unit columns.
        values.put("calc_type", row.type.name());
        values.put("principal", row.principal);
        values.put("tax_rate", row.taxRate);
        values.put("rate", row.rate);
        values.put("discount_unit", row.rateType);
        values.put("extra_rate", row.extraRate);
        values.put("extra_discount_unit", row.extraRateType);
        values.put("minus_amount", row.minusAmount);
        values.put("extra_minus_amount", row.extraMinusAmount);
        values.put("final_amount", row.finalAmount);
        values.put("memo", row.memo);
        values.put("date", row.date);
        return values;
    }

    // Same inputs and results as a stored row (memo and date aside)
    public static boolean exists(Context context, DiscountHistoryRow row) {
        // Binds the row's values as strings, in the order of the ? marks, and reports whether any
        // stored row matches. It reads the database, not the cache, and type must be non-null
        // because name() is called on it.
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase database = CalcDatabaseHelper.getDatabase();
            Cursor cursor = database.query("DiscountHistory", new String[] { "id" },
                    "calc_type=? AND principal=? AND tax_rate=? AND rate=? AND discount_unit=?"
                            + " AND extra_rate=? AND extra_discount_unit=? AND minus_amount=? AND extra_minus_amount=?"
                            + " AND final_amount=?",
                    new String[] { row.type.name(), row.principal, row.taxRate, row.rate, row.rateType,
                            row.extraRate, row.extraRateType, row.minusAmount, row.extraMinusAmount,
                            row.finalAmount }, null, null, null);
            boolean exists = cursor.getCount() > 0;
            cursor.close();
            CalcDatabaseHelper.closeDatabase();
            return exists;
        }
    }

    public int insert(Context context, DiscountHistoryRow row) {
        // Only a row with id -1 gets a new id (largest stored id plus one) and the current date. A
        // row that already has an id keeps both its id and its date.
        if (row.id == -1) {
            row.id = HistoryStore.getMaxId(context, "DiscountHistory") + 1;
            row.date = new DateTime().toString();
        }

        long insertId = HistoryStore.insert(context, "DiscountHistory", toContentValues(row));

        // A failed insert returns -1 and leaves the cache unchanged; success returns 0 after
        // putting the row at the front.
        if (insertId == -1)
            return -1;
        rows.add(0, row);
        return 0;
    }

    public int updateRow(Context context, DiscountHistoryRow row) {
        // Rewrites every column of the stored row that has this id, including the memo and date.
        int affected = HistoryStore.update(context, "DiscountHistory", toContentValues(row), row.id);

        // -1 is returned when no database row changed; otherwise the result is the row's index in
        // the cache after the given object replaces the cached one. If the id is not cached, the
        // database keeps the update and -1 is still returned.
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
        int affected = HistoryStore.delete(context, "DiscountHistory", "id=" + id);

        // The first cached row with this id is removed whether or not the database deleted
        // anything; the return value reflects only the database.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).id == id) {
                rows.remove(i);
                break;
            }
        }
        return affected > 0;
    }

    public boolean deleteAll(Context context) {
        int affected = HistoryStore.delete(context, "DiscountHistory", null);

        // The cache is cleared even when the table was already empty, which returns false.
        rows.clear();
        return affected > 0;
    }

    public int getCount(Context context) {
        return rows.size();
    }

    public DiscountHistoryRow getRow(int id) {
        // Linear scan of the cache that returns the first row with this id, or null.
        for (DiscountHistoryRow row : rows) {
            if (row.id == id)
                return row;
        }
        return null;
    }

    public ArrayList<DiscountHistoryRow> getRows() {
        // The live cache is returned, so a caller's changes alter it without reaching the
        // database.
        return rows;
    }

    public static class DiscountHistoryRow implements Parcelable {
        public int id;
        public DiscountType type;
        public String principal;
        public String taxRate;
        public String rate;
        public String rateType;
        public String extraRate;
        public String extraRateType;
        public String minusAmount;
        public String extraMinusAmount;
        public String finalAmount;
        public String memo;
        public String date;

        public DiscountHistoryRow() {
            // -1 marks an unsaved row, which insert replaces with a new id and date.
            id = -1;
        }

        public DiscountHistoryRow(Parcel source) {
            id = source.readInt();
            // Reads in the exact order writeToParcel writes; valueOf fails on a type name that is
            // not a DiscountType constant.
            type = DiscountType.valueOf(source.readString());
            principal = source.readString();
            taxRate = source.readString();
            rate = source.readString();
            rateType = source.readString();
            extraRate = source.readString();
            extraRateType = source.readString();
            minusAmount = source.readString();
            extraMinusAmount = source.readString();
            finalAmount = source.readString();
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
            // type must be non-null here, because its name is what travels in the Parcel.
            dest.writeString(type.name());
            dest.writeString(principal);
            dest.writeString(taxRate);
            dest.writeString(rate);
            dest.writeString(rateType);
            dest.writeString(extraRate);
            dest.writeString(extraRateType);
            dest.writeString(minusAmount);
            dest.writeString(extraMinusAmount);
            dest.writeString(finalAmount);
            dest.writeString(memo);
            dest.writeString(date);
        }

        public static final Parcelable.Creator CREATOR = new DiscountHistoryRowCreator();
    }
}
