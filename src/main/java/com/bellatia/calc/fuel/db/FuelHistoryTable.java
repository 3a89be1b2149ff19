/*
 * Caches the fuel history in memory, loaded once from the FuelHistory table with the newest entry
 * first, and keeps that list in step with the database. Inserts, updates and deletes run through
 * HistoryStore before the cache changes, and reads of the count, a row or the list touch only the
 * cache. exists queries the table directly for an entry with the same inputs and results.
 * FuelHistoryRow carries one entry, storing its FuelMode and FuelUnit by constant name in both the
 * table and a Parcel.
 */
package com.bellatia.calc.fuel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.bellatia.calc.fuel.ui.fragment.FuelMode;
import com.bellatia.calc.fuel.ui.fragment.FuelUnit;
import com.bellatia.libjee.utils.DateTime;

import java.util.ArrayList;

public final class FuelHistoryTable {
    /**
     * The one shared table, loaded by the first getInstance call; later calls ignore their
     * context.
     */
    private static FuelHistoryTable instance;

    private ArrayList<FuelHistoryRow> rows = new ArrayList<>();

    private FuelHistoryTable(Context context) {
        loadRows(context);
    }

    public static FuelHistoryTable getInstance(Context context) {
        if (instance == null) {
            instance = new FuelHistoryTable(context);
        }
        return instance;
    }

    private void loadRows(Context context) {
        // The helper's lock keeps this read from interleaving with HistoryStore statements; with
        // no database available, the cache stays empty.
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase database = CalcDatabaseHelper.getDatabase();
            if (database == null)
                return;

            // "id DESC" puts the newest row at index 0, the order insert keeps. Column positions
            // below follow this projection exactly.
            Cursor cursor = database.query("FuelHistory", new String[] { "id", "calc_type", "fuel_unit",
                    "fuel_amount", "fuel_distance", "fuel_economy", "fuel_price", "memo",
                    "date" }, null, null, null, null, "id DESC");
            while (cursor.moveToNext()) {
                FuelHistoryRow row = new FuelHistoryRow();
                row.id = cursor.getInt(0);
                // valueOf throws IllegalArgumentException for a stored calc_type or fuel_unit that
                // no longer names a constant, which ends the load with an exception.
                row.calcType = FuelMode.valueOf(cursor.getString(1));
                row.fuelUnit = FuelUnit.valueOf(cursor.getString(2));
                row.amount = cursor.getString(3);
                row.distance = cursor.getString(4);
                row.economy = cursor.getString(5);
                row.price = cursor.getString(6);
                row.memo = cursor.getString(7);
                row.date = cursor.getString(8);
                rows.add(row);
            }
            cursor.close();
            CalcDatabaseHelper.closeDatabase();
        }
    }

    private static ContentValues toContentValues(FuelHistoryRow row) {
        ContentValues values = new ContentValues();
        values.put("id", row.id);
        // Enums are stored by name, and the value fields map to the columns with the fuel_ prefix.
        values.put("calc_type", row.calcType.name());
        values.put("fuel_unit", row.fuelUnit.name());
        values.put("fuel_amount", row.amount);
        values.put("fuel_distance", row.distance);
        values.put("fuel_economy", row.economy);
        values.put("fuel_price", row.price);
        values.put("memo", row.memo);
        values.put("date", row.date);
        return values;
    }

    // Same inputs and results as a stored row (memo and date aside)
    public static boolean exists(Context context, FuelHistoryRow row) {
        // Binds the six compared values as strings in the order of the ? marks and reads the
        // database, not the cache. calcType and fuelUnit must be non-null because name() is called
        // on them.
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase database = CalcDatabaseHelper.getDatabase();
            Cursor cursor = database.query("FuelHistory", new String[] { "id" },
                    "calc_type=? AND fuel_unit=? AND fuel_amount=? AND fuel_distance=? AND fuel_economy=?"
                            + " AND fuel_price=?",
                    new String[] { row.calcType.name(), row.fuelUnit.name(), row.amount, row.distance, row.economy,
                            row.price }, null, null, null);
            boolean exists = cursor.getCount() > 0;
            cursor.close();
            CalcDatabaseHelper.closeDatabase();
            return exists;
        }
    }

    public int insert(Context context, FuelHistoryRow row) {
        // Only an unsaved row (id -1) gets a new id, the largest stored id plus one (1 for an
        // empty table), and the current date; otherwise both are kept.
        if (row.id == -1) {
            row.id = HistoryStore.getMaxId(context, "FuelHistory") + 1;
            row.date = new DateTime().toString();
        }

        long insertId = HistoryStore.insert(context, "FuelHistory", toContentValues(row));

        // A failed insert returns -1 with the cache unchanged; success returns 0.
        if (insertId == -1)
            return -1;
        rows.add(0, row);
        return 0;
    }

    public int update(Context context, FuelHistoryRow row) {
        // Overwrites every column, including the memo and date, of the stored row with this id.
        int affected = HistoryStore.update(context, "FuelHistory", toContentValues(row), row.id);

        // Returns -1 if no database row changed. Otherwise it returns the cache index where the
        // given object replaced the old one, or -1 if the id is not cached, although the database
        // was updated.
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
        int affected = HistoryStore.delete(context, "FuelHistory", "id=" + id);

        // Drops the first cached match even if the database deleted nothing; the return value
        // comes from the database count alone.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).id == id) {
                rows.remove(i);
                break;
            }
        }
        return affected > 0;
    }

    public boolean deleteAll(Context context) {
        int affected = HistoryStore.delete(context, "FuelHistory", null);

        // The cache is cleared regardless, and false is returned when the table had no rows.
        rows.clear();
        return affected > 0;
    }

    public int getCount(Context context) {
        return rows.size();
    }

    public FuelHistoryRow getRow(int id) {
        // Scans the cache for the first row with this id, or returns null.
        for (FuelHistoryRow row : rows) {
            if (row.id == id)
                return row;
        }
        return null;
    }

    public ArrayList<FuelHistoryRow> getRows() {
        // The returned list is the cache itself, not a copy.
        return rows;
    }

    public static class FuelHistoryRow implements Parcelable {
        public int id;
        public FuelMode calcType;
        public FuelUnit fuelUnit;
        public String amount;
        public String distance;
        public String economy;
        public String price;
        public String memo;
        public String date;

        public FuelHistoryRow() {
            // -1 marks a row not yet stored.
            id = -1;
        }

        public FuelHistoryRow(Parcel source) {
            // The read order must mirror writeToParcel field for field.
            id = source.readInt();
            calcType = FuelMode.valueOf(source.readString());
            fuelUnit = FuelUnit.valueOf(source.readString());
            amount = source.readString();
            distance = source.readString();
            economy = source.readString();
            price = source.readString();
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
            // calcType and fuelUnit must be set, because their names are written.
            dest.writeString(calcType.name());
            dest.writeString(fuelUnit.name());
            dest.writeString(amount);
            dest.writeString(distance);
            dest.writeString(economy);
            dest.writeString(price);
            dest.writeString(memo);
            dest.writeString(date);
        }

        public static final Parcelable.Creator CREATOR = new FuelHistoryRowCreator();
    }
}
