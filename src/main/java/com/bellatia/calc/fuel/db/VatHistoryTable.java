/*
 * Keeps saved VAT calculations in the VatHistory table and in a list that mirrors it, newest id
 * first. The single instance loads the list once. insert, update, deleteHistory and deleteAll
 * change the table through HistoryStore and then the list, and getRowById, getRows and getCount
 * read only the list. The static isExists asks the table whether a row with the same inputs and
 * results is already stored. UnitSide and RoundMode are kept in the table and in parcels as their
 * constant names.
 */
package com.bellatia.calc.fuel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.bellatia.calc.fuel.ui.fragment.RoundMode;
import com.bellatia.calc.fuel.ui.fragment.UnitSide;
import com.bellatia.libjee.utils.DateTime;

import java.util.ArrayList;

public final class VatHistoryTable {
    private static VatHistoryTable instance;

    /**
     * Sorted by id descending from the load, kept that way by insert adding at index 0.
     */
    private ArrayList<VatHistoryRow> rows = new ArrayList<>();

    private VatHistoryTable(Context context) {
        loadRows(context);
    }

    public static VatHistoryTable getInstance(Context context) {
        if (instance == null) {
            instance = new VatHistoryTable(context);
        }
        return instance;
    }

    private void loadRows(Context context) {
        // The helper object's monitor is held while the database is open, the same lock isExists
        // uses.
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase database = CalcDatabaseHelper.getDatabase();
            // A null database leaves the list empty.
            if (database == null)
                return;

            // Column positions here match the cursor indexes below, date last at 8.
            Cursor cursor = database.query("VatHistory", new String[] { "id", "vat_rate", "gross_amount",
                    "net_amount", "vat_amount", "vat_unit_type", "vat_round_type", "memo",
                    "date" }, null, null, null, null, "id DESC");
            while (cursor.moveToNext()) {
                VatHistoryRow row = new VatHistoryRow();
                row.id = cursor.getInt(0);
                row.vatRate = cursor.getString(1);
                row.grossAmount = cursor.getString(2);
                row.netAmount = cursor.getString(3);
                row.vatAmount = cursor.getString(4);
                // Both enums are read back by name; a stored text naming no constant makes valueOf
                // throw.
                row.vatUnit = UnitSide.valueOf(cursor.getString(5));
                row.roundMode = RoundMode.valueOf(cursor.getString(6));
                row.memo = cursor.getString(7);
                row.date = cursor.getString(8);
                rows.add(row);
            }
            cursor.close();
            CalcDatabaseHelper.closeDatabase();
        }
    }

    private static ContentValues toContentValues(VatHistoryRow row) {
        ContentValues values = new ContentValues();
        values.put("id", row.id);
        values.put("vat_rate", row.vatRate);
        values.put("gross_amount", row.grossAmount);
        values.put("net_amount", row.netAmount);
        values.put("vat_amount", row.vatAmount);
        // Written as constant names, so vatUnit and roundMode must be non-null.
        values.put("vat_unit_type", row.vatUnit.name());
        values.put("vat_round_type", row.roundMode.name());
        values.put("memo", row.memo);
        values.put("date", row.date);
        return values;
    }

    // Same inputs and results as a stored row (memo and date aside)
    public static boolean isExists(Context context, VatHistoryRow row) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase database = CalcDatabaseHelper.getDatabase();
            // Text comparison of six fields, the two enums by name; "10" and "10.00" differ.
            Cursor cursor = database.query("VatHistory", new String[] { "id" },
                    "vat_rate=? AND gross_amount=? AND net_amount=? AND vat_amount=? AND vat_unit_type=?"
                            + " AND vat_round_type=?",
                    new String[] { row.vatRate, row.grossAmount, row.netAmount, row.vatAmount, row.vatUnit.name(),
                            row.roundMode.name() }, null, null, null);
            boolean exists = cursor.getCount() > 0;
            cursor.close();
            CalcDatabaseHelper.closeDatabase();
            return exists;
        }
    }

    public int insert(Context context, VatHistoryRow row) {
        // A row at -1 gets max stored id plus one (max 12 gives 13) and a fresh timestamp; a row
        // with a real id keeps both.
        if (row.id == -1) {
            row.id = HistoryStore.getMaxId(context, "VatHistory") + 1;
            row.date = new DateTime().toString();
        }

        long insertId = HistoryStore.insert(context, "VatHistory", toContentValues(row));

        // -1 on failure with the list unchanged; 0, the row's new index, on success.
        if (insertId == -1)
            return -1;
        rows.add(0, row);
        return 0;
    }

    public int update(Context context, VatHistoryRow row) {
        int affected = HistoryStore.update(context, "VatHistory", toContentValues(row), row.id);

        // -1 when the database changed nothing, or when no cached row has this id; otherwise the
        // replaced index.
        if (affected <= 0)
            return -1;

        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).id == row.id) {
                // The list keeps the caller's object, so later edits to it are visible through
                // getRows.
                rows.set(i, row);
                return i;
            }
        }
        return -1;
    }

    public boolean deleteHistory(Context context, int id) {
        // The where clause is built from an int, giving plain digits such as id=5.
        int affected = HistoryStore.delete(context, "VatHistory", "id=" + id);

        // The list entry is dropped whatever the database result; only the return value reports
        // that result.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).id == id) {
                rows.remove(i);
                break;
            }
        }
        return affected > 0;
    }

    public boolean deleteAll(Context context) {
        int affected = HistoryStore.delete(context, "VatHistory", null);

        // Cleared even if the table reported no rows deleted.
        rows.clear();
        return affected > 0;
    }

    public int getCount(Context context) {
        // Size of the list, not a table count; the context is unused.
        return rows.size();
    }

    /**
     * Linear scan of the list; null when the id is absent.
     */
    public VatHistoryRow getRowById(int id) {
        for (VatHistoryRow row : rows) {
            if (row.id == id)
                return row;
        }
        return null;
    }

    public ArrayList<VatHistoryRow> getRows() {
        // The live list, not a copy.
        return rows;
    }

    /**
     * One VAT record: amounts and rate as Strings, unit side and rounding as enums.
     */
    public static class VatHistoryRow implements Parcelable {
        public int id;
        public String vatRate;
        public String grossAmount;
        public String netAmount;
        public String vatAmount;
        public UnitSide vatUnit;
        public RoundMode roundMode;
        public String memo;
        public String date;

        public VatHistoryRow() {
            // -1 is the marker insert uses to assign an id and date.
            id = -1;
        }

        /**
         * Reads in the exact order writeToParcel writes, and the enum names must match existing
         * constants.
         */
        public VatHistoryRow(Parcel source) {
            id = source.readInt();
            vatRate = source.readString();
            grossAmount = source.readString();
            netAmount = source.readString();
            vatAmount = source.readString();
            vatUnit = UnitSide.valueOf(source.readString());
            roundMode = RoundMode.valueOf(source.readString());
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
            dest.writeString(vatRate);
            dest.writeString(grossAmount);
            dest.writeString(netAmount);
            dest.writeString(vatAmount);
            dest.writeString(vatUnit.name());
            dest.writeString(roundMode.name());
            dest.writeString(memo);
            dest.writeString(date);
        }

        /**
         * Android uses this static field to recreate rows from parcels.
         */
        public static final Parcelable.Creator CREATOR = new VatHistoryRowCreator();
    }
}
