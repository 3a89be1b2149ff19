/*
 * Keeps an in-memory list of the rows of the "Dday" table behind one lazily created instance, and
 * sends every change to the database before it changes that list. Each database step locks on the
 * CalcDatabaseHelper instance, gets the database from it and ends with closeDatabase. Rows are
 * loaded newest id first, and insert puts new rows at the front, so the list stays in descending
 * id order. A row that still has the id -1 gets one more than the current highest stored id.
 * DdayRow holds one record and can be parcelled.
 */
package com.bellatia.calc.fuel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.bellatia.calc.fuel.log.AppLog;

import java.util.ArrayList;
import java.util.Iterator;

public final class DdayTable {
    /**
     * Created on the first getInstance call and reused after that, so the cached rows live as long
     * as the class does.
     */
    private static DdayTable instance;

    /**
     * Holds DdayRow objects in descending id order. getRows hands out this same list, so callers
     * see later inserts, updates and deletes.
     */
    private ArrayList rows = new ArrayList<>();

    /**
     * One record of the table. Its fields match the columns of the same name, and text_align is
     * stored as the enum name.
     */
    public static class DdayRow implements Parcelable {
        public int rowId;
        public String image;
        public String memo;
        public int dayType;
        public long date;
        public long targetDate;

        public int plusDay;
        public int minusDay;
        public int widgetColor;
        public TextAlign textAlign;
        public int textColor;
        public int textShadowColor;

        /**
         * rowId -1 marks a row that is not stored yet, and insert replaces it with the next free
         * id. image is left null and both dates are left 0 until the caller sets them.
         */
        public DdayRow() {
            rowId = -1;
            dayType = 0;
            memo = "";
            plusDay = 100;
            minusDay = 100;
            textAlign = TextAlign.RIGHT_BOTTOM;
            textColor = Color.WHITE;
            textShadowColor = Color.BLACK;
        }

        /**
         * Used for debug logging. A null image or memo prints as "null".
         */
        @Override
        public String toString() {
            final String br = ", ";
            StringBuilder destStr = new StringBuilder();
            destStr.append("[Dday] ");
            destStr.append(rowId);
            destStr.append(br);
            destStr.append(image);
            destStr.append(br);
            destStr.append(memo);
            destStr.append(br);
            destStr.append(date);
            destStr.append(br);
            destStr.append(targetDate);
            destStr.append(br);
            destStr.append(plusDay);
            destStr.append(br);
            destStr.append(minusDay);
            destStr.append(br);
            destStr.append(widgetColor);
            destStr.append(br);
            destStr.append(textAlign);
            destStr.append(br);
            destStr.append(textColor);
            destStr.append(br);
            destStr.append(textShadowColor);
            return destStr.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order must match the read order in the Parcel constructor exactly. textAlign
         * is written by its name, so it must not be null here.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(rowId);
            dest.writeString(image);
            dest.writeString(memo);
            dest.writeInt(dayType);
            dest.writeLong(date);
            dest.writeLong(targetDate);
            dest.writeInt(plusDay);
            dest.writeInt(minusDay);
            dest.writeInt(widgetColor);
            dest.writeString(textAlign.name());
            dest.writeInt(textColor);
            dest.writeInt(textShadowColor);
        }

        /**
         * Reads the fields back in the order writeToParcel wrote them. valueOf throws
         * IllegalArgumentException if the string is not a TextAlign constant name.
         */
        public DdayRow(Parcel in) {
            rowId = in.readInt();
            image = in.readString();
            memo = in.readString();
            dayType = in.readInt();
            date = in.readLong();
            targetDate = in.readLong();
            plusDay = in.readInt();
            minusDay = in.readInt();
            widgetColor = in.readInt();
            textAlign = TextAlign.valueOf(in.readString());
            textColor = in.readInt();
            textShadowColor = in.readInt();
        }

        /**
         * Android's Parcelable mechanism finds this public static field to rebuild rows from a
         * Parcel.
         */
        public static final Parcelable.Creator CREATOR = new DdayRowCreator();
    }

    /**
     * Only the first call loads the rows. Later calls return the same instance and ignore their
     * context, so a fresh read needs an explicit loadRows.
     */
    public static DdayTable getInstance(Context context) {
        if (instance == null) {
            instance = new DdayTable(context);
        }
        return instance;
    }

    private DdayTable(Context context) {
        loadRows(context);
    }

    /**
     * Rebuilds the cache from the database. If getDatabase returns null it returns early and the
     * previous cache stays as it was.
     */
    public void loadRows(Context context) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            if (db == null) {
                return;
            }

            // Clearing the list instead of replacing it keeps the same list object that getRows
            // may already have handed out.
            if (rows == null) {
                rows = new ArrayList<DdayRow>();
            } else {
                rows.clear();
            }

            // The order of this projection sets the column indexes 0 to 11 read below. "id DESC"
            // puts the newest rows first, the same order that insert keeps by adding at index 0.
            Cursor cursor = db.query("Dday", new String[] { "id", "image", "memo", "day_type", "date", "target_date", "plus_day",
                    "minus_day", "widget_color", "text_align", "text_color", "text_shadow_color" }, null, null, null, null, "id DESC");

            while (cursor.moveToNext()) {
                DdayRow row = new DdayRow();
                row.rowId = cursor.getInt(0);
                row.image = cursor.getString(1);
                row.memo = cursor.getString(2);
                row.dayType = cursor.getInt(3);
                row.date = cursor.getLong(4);
                row.targetDate = cursor.getLong(5);
                row.plusDay = cursor.getInt(6);
                row.minusDay = cursor.getInt(7);
                row.widgetColor = cursor.getInt(8);
                // The text must be an exact TextAlign name, as toContentValues writes it, or
                // valueOf throws.
                row.textAlign = TextAlign.valueOf(cursor.getString(9));
                row.textColor = cursor.getInt(10);
                row.textShadowColor = cursor.getInt(11);
                AppLog.debug("DdayTable", "[Dday] " + row.toString());

                rows.add(row);
            }
            CalcDatabaseHelper.closeDatabase();
            cursor.close();
        }
    }

    /**
     * Returns the highest stored id, or 0 when the table is empty. The limit "0, 1" means offset 0
     * and one row. For example, with ids 3, 7 and 5 it returns 7.
     */
    public static int getMaxId(Context context) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

            Cursor cursor = db.query("Dday", new String[] { "id" }, null, null, null, null, "id desc", "0, 1");
            int id = 0;
            if (cursor.moveToFirst()) {
                id = cursor.getInt(0);
            }

            CalcDatabaseHelper.closeDatabase();
            cursor.close();
            return id;
        }
    }

    /**
     * The id column is included, so insert stores the id chosen in the row instead of letting
     * SQLite pick one.
     */
    private static ContentValues toContentValues(DdayRow row) {
        ContentValues values = new ContentValues();
        values.put("id", row.rowId);
        values.put("image", row.image);
        values.put("memo", row.memo);
        values.put("day_type", row.dayType);
        values.put("date", row.date);
        values.put("target_date", row.targetDate);
        values.put("plus_day", row.plusDay);
        values.put("minus_day", row.minusDay);
        values.put("widget_color", row.widgetColor);
        values.put("text_align", row.textAlign.name());
        values.put("text_color", row.textColor);
        values.put("text_shadow_color", row.textShadowColor);
        return values;
    }

    /**
     * If the table's highest id is 4 and the row has rowId -1, the row gets id 5. The max-id
     * lookup takes the lock on its own, before this method's block. SQLiteDatabase.insert returns
     * -1 on failure, and then the cache is left alone. On success the row is prepended, so the
     * index returned is 0.
     */
    public int insert(Context context, DdayRow row) {
        CalcDatabaseHelper dbHelper = CalcDatabaseHelper.getInstance(context);
        if (row.rowId == -1) {
            row.rowId = getMaxId(context) + 1;
        }
        long id;
        synchronized (dbHelper) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            id = db.insert("Dday", null, toContentValues(row));
            CalcDatabaseHelper.closeDatabase();
        }
        if (id == -1) {
            return -1;
        }
        rows.add(0, row);
        return rows.indexOf(row);
    }

    /**
     * Matches the database row by rowId. Returns -1 if no row changed, and otherwise puts the
     * passed object in place of the cached one.
     */
    public int update(Context context, DdayRow row) {
        boolean result = false;
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            int count = db.update("Dday", toContentValues(row), "id=" + row.rowId, null);
            if (count > 0) {
                result = true;
            }
            CalcDatabaseHelper.closeDatabase();
        }
        if (!result) {
            return -1;
        }

        // Replaces the entry in place, so the list order does not change. If no cached row has
        // this id, indexOf returns -1 even though the database was updated.
        for (int i = 0; i < rows.size(); i++) {
            DdayRow oldRow = (DdayRow) rows.get(i);
            if (oldRow.rowId == row.rowId) {
                rows.set(i, row);
                break;
            }
        }

        return rows.indexOf(row);
    }

    /**
     * Returns true only when the database deleted a row and a cached row with that id was found.
     * Returning right after rows.remove means the iterator is never advanced after the list has
     * changed.
     */
    public boolean deleteById(Context context, int id) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            int count = db.delete("Dday", "id=" + id, null);
            CalcDatabaseHelper.closeDatabase();
            if (count > 0) {
                Iterator<DdayRow> iterator = rows.iterator();
                while (iterator.hasNext()) {
                    DdayRow row = iterator.next();
                    if (row.rowId == id) {
                        rows.remove(row);
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Returns the cache size. Only when the cache is empty, for example because loadRows returned
     * early, does it ask the database for the count.
     */
    public int count(Context context) {
        int count = rows.size();
        // Nothing cached: ask the database instead
        if (count == 0) {
            synchronized (CalcDatabaseHelper.getInstance(context)) {
                SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
                Cursor cursor = db.query("Dday", new String[] { "COUNT(id)" }, null, null, null, null, null, null);
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
                CalcDatabaseHelper.closeDatabase();
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Searches only the cache, in list order, and returns null when no row has that id.
     */
    public DdayRow getRow(int id) {
        Iterator<DdayRow> iterator = rows.iterator();
        while (iterator.hasNext()) {
            DdayRow row = iterator.next();
            if (row.rowId == id) {
                return row;
            }
        }
        return null;
    }

    /**
     * Returns the live cached list, not a copy.
     */
    public ArrayList getRows() {
        return rows;
    }
}
