/*
 * Caches the health-measurement history in memory, loaded once from the HealthHistory table with
 * the newest entry first. Each insert, update and delete writes to the database through
 * HistoryStore and then adjusts the cached list, while the count, row lookup and list getters read
 * only the cache. isExist queries the table for an entry with identical measurements.
 * HealthHistoryRow keeps every value as a string, each measurement paired with a unit string, and
 * can pass through a Parcel.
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

public final class HealthHistoryTable {
    /**
     * The one shared table, created and loaded by the first getInstance call; the context of later
     * calls is not used.
     */
    private static HealthHistoryTable instance;

    private ArrayList<HealthHistoryRow> rows = new ArrayList<>();

    private HealthHistoryTable(Context context) {
        loadRows(context);
    }

    public static HealthHistoryTable getInstance(Context context) {
        if (instance == null) {
            instance = new HealthHistoryTable(context);
        }
        return instance;
    }

    private void loadRows(Context context) {
        // Reading under the helper's lock keeps it apart from HistoryStore statements; if no
        // database is returned, the cache stays empty.
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase database = CalcDatabaseHelper.getDatabase();
            if (database == null)
                return;

            // Rows come newest first by id. The getString indexes below follow this projection,
            // from id at 0 to date at 14, and must be renumbered with it.
            Cursor cursor = database.query("HealthHistory", new String[] { "id", "age", "gender", "height",
                    "height_unit", "weight", "weight_unit", "waist", "waist_unit", "neck", "neck_unit", "hip",
                    "hip_unit", "memo", "date" }, null, null, null, null, "id DESC");
            while (cursor.moveToNext()) {
                HealthHistoryRow row = new HealthHistoryRow();
                // Only id is read as a number; age and all measurements stay strings exactly as
                // stored.
                row.id = cursor.getInt(0);
                row.age = cursor.getString(1);
                row.gender = cursor.getString(2);
                row.height = cursor.getString(3);
                row.heightUnit = cursor.getString(4);
                row.weight = cursor.getString(5);
                row.weightUnit = cursor.getString(6);
                row.waist = cursor.getString(7);
                row.waistUnit = cursor.getString(8);
                row.neck = cursor.getString(9);
                row.neckUnit = cursor.getString(10);
                row.hip = cursor.getString(11);
                row.hipUnit = cursor.getString(12);
                row.memo = cursor.getString(13);
                row.date = cursor.getString(14);
                rows.add(row);
            }
            cursor.close();
            CalcDatabaseHelper.closeDatabase();
        }
    }

    /**
     * Every field maps one-to-one to a snake_case column; id and date are written too.
     */
    private static ContentValues toContentValues(HealthHistoryRow row) {
        ContentValues values = new ContentValues();
        values.put("id", row.id);
        values.put("age", row.age);
        values.put("gender", row.gender);
        values.put("height", row.height);
        values.put("height_unit", row.heightUnit);
        values.put("weight", row.weight);
        values.put("weight_unit", row.weightUnit);
        values.put("waist", row.waist);
        values.put("waist_unit", row.waistUnit);
        values.put("neck", row.neck);
        values.put("neck_unit", row.neckUnit);
        values.put("hip", row.hip);
        values.put("hip_unit", row.hipUnit);
        values.put("memo", row.memo);
        values.put("date", row.date);
        return values;
    }

    // Same inputs and results as a stored row (memo and date aside)
    public static boolean isExist(Context context, HealthHistoryRow row) {
        // Compares twelve columns, each measurement with its unit, by binding the values as
        // strings in the order of the ? marks. It reads the database rather than the cache.
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase database = CalcDatabaseHelper.getDatabase();
            // Equality is on the stored strings, so the same measurement written differently, such
            // as "70" and "70.0", counts as a different entry.
            Cursor cursor = database.query("HealthHistory", new String[] { "id" },
                    "age=? AND gender=? AND height=? AND height_unit=? AND weight=? AND weight_unit=?"
                            + " AND waist=? AND waist_unit=? AND neck=? AND neck_unit=? AND hip=? AND hip_unit=?",
                    new String[] { row.age, row.gender, row.height, row.heightUnit, row.weight, row.weightUnit,
                            row.waist, row.waistUnit, row.neck, row.neckUnit, row.hip,
                            row.hipUnit }, null, null, null);
            boolean exists = cursor.getCount() > 0;
            cursor.close();
            CalcDatabaseHelper.closeDatabase();
            return exists;
        }
    }

    public int insert(Context context, HealthHistoryRow row) {
        // Only a row with id -1 gets a new id, one past the largest stored id (for example 12
        // becomes 13), and today's date; a row with an id keeps its own date.
        if (row.id == -1) {
            row.id = HistoryStore.getMaxId(context, "HealthHistory") + 1;
            row.date = new DateTime().toString();
        }

        long insertId = HistoryStore.insert(context, "HealthHistory", toContentValues(row));

        // A failed insert returns -1 without touching the cache; success returns 0.
        if (insertId == -1)
            return -1;
        rows.add(0, row);
        return 0;
    }

    public int update(Context context, HealthHistoryRow row) {
        // Replaces every column of the stored row with this id, including the memo and date.
        int affected = HistoryStore.update(context, "HealthHistory", toContentValues(row), row.id);

        // -1 means no database row changed. Otherwise the result is the row's cache index after
        // the given object replaces the cached one, or -1 when the id is not cached, even though
        // the database changed.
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
        int affected = HistoryStore.delete(context, "HealthHistory", "id=" + id);

        // Removes the first cached match even if the database deleted nothing; only the database
        // count decides the result.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).id == id) {
                rows.remove(i);
                break;
            }
        }
        return affected > 0;
    }

    public boolean deleteAll(Context context) {
        int affected = HistoryStore.delete(context, "HealthHistory", null);

        // Clears the cache in all cases; false means the table was already empty.
        rows.clear();
        return affected > 0;
    }

    public int getCount(Context context) {
        // Size of the cache; the context is not used.
        return rows.size();
    }

    public HealthHistoryRow getRow(int id) {
        // First cached row with this id, or null if none is cached.
        for (HealthHistoryRow row : rows) {
            if (row.id == id)
                return row;
        }
        return null;
    }

    public ArrayList<HealthHistoryRow> getRows() {
        // Returns the live cache, so edits by callers change it without reaching the database.
        return rows;
    }

    public static class HealthHistoryRow implements Parcelable {
        public int id;
        public String age;
        public String gender;
        public String height;
        public String heightUnit;
        public String weight;
        public String weightUnit;
        public String waist;
        public String waistUnit;
        public String neck;
        public String neckUnit;
        public String hip;
        public String hipUnit;
        public String memo;
        public String date;

        public HealthHistoryRow() {
            // -1 marks an unsaved row, for which insert assigns an id and date.
            id = -1;
        }

        public HealthHistoryRow(Parcel source) {
            // Reads fields in the same order writeToParcel writes them; any change must be made in
            // both places.
            id = source.readInt();
            age = source.readString();
            gender = source.readString();
            height = source.readString();
            heightUnit = source.readString();
            weight = source.readString();
            weightUnit = source.readString();
            waist = source.readString();
            waistUnit = source.readString();
            neck = source.readString();
            neckUnit = source.readString();
            hip = source.readString();
            hipUnit = source.readString();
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
            dest.writeString(age);
            dest.writeString(gender);
            dest.writeString(height);
            dest.writeString(heightUnit);
            dest.writeString(weight);
            dest.writeString(weightUnit);
            dest.writeString(waist);
            dest.writeString(waistUnit);
            dest.writeString(neck);
            dest.writeString(neckUnit);
            dest.writeString(hip);
            dest.writeString(hipUnit);
            dest.writeString(memo);
            dest.writeString(date);
        }

        public static final Parcelable.Creator CREATOR = new HealthHistoryRowCreator();
    }
}
