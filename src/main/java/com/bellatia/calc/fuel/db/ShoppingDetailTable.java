/*
 * Keeps the rows of the "ShoppingDetail" table in memory, grouped into lists by their parent id
 * (pid), behind one lazily created instance. Rows are loaded in ascending id order, so each list
 * starts in id order, and insert adds new rows at the end of their parent's list. Every write goes
 * to the database first, under a lock on CalcDatabaseHelper, and then changes the list for the
 * affected pid. Because the cache is keyed by parent, deleting a single row needs its pid as well
 * as its id.
 */
package com.bellatia.calc.fuel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.bellatia.calc.fuel.log.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ShoppingDetailTable {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ShoppingDetailTable instance;

    /**
     * Maps each pid to its rows. After a successful load, key 0 is always present. getRowsByPid
     * adds empty lists for new keys on demand.
     */
    private HashMap<Integer, ArrayList<ShoppingDetailRow>> rowsByParent = new HashMap<>();

    /**
     * One line item. selected is stored in the "sel" column as 1 or 0, and pid is the id of the
     * parent the row belongs to.
     */
    public static class ShoppingDetailRow implements Parcelable {
        public int rowId;
        public boolean selected;
        public String name;
        public String cost;
        public int pid;

        /**
         * Builds the copy by hand through copy() rather than Object.clone. The String fields are
         * shared, which is harmless because Strings are immutable.
         */
        @Override
        public Object clone() {
            return copy();
        }

        /**
         * rowId -1 makes insert assign the next id. pid stays 0 and selected stays false unless
         * the caller sets them.
         */
        public ShoppingDetailRow() {
            rowId = -1;
            name = "";
            cost = "";
        }

        public final ShoppingDetailRow copy() {
            ShoppingDetailRow row = new ShoppingDetailRow();
            row.rowId = rowId;
            row.selected = selected;
            row.name = name;
            row.cost = cost;
            row.pid = pid;
            return row;
        }

        @Override
        public String toString() {
            final String br = ", ";
            StringBuilder destStr = new StringBuilder();
            destStr.append("[ShoppingDetail] ");
            destStr.append(rowId);
            destStr.append(br);
            destStr.append(selected);
            destStr.append(br);
            destStr.append(name);
            destStr.append(br);
            destStr.append(cost);
            destStr.append(br);
            destStr.append(pid);
            return destStr.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The boolean is written as the int 1 or 0, and the Parcel constructor reads it back as
         * true only for 1.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(rowId);
            dest.writeInt(selected ? 1 : 0);
            dest.writeString(name);
            dest.writeString(cost);
            dest.writeInt(pid);
        }

        public ShoppingDetailRow(Parcel in) {
            rowId = in.readInt();
            selected = (in.readInt() == 1);
            name = in.readString();
            cost = in.readString();
            pid = in.readInt();
        }

        public static final Parcelable.Creator CREATOR = new ShoppingDetailRowCreator();

    }

    /**
     * Only the first call loads the rows. Later calls return the same instance whatever context is
     * passed.
     */
    public static ShoppingDetailTable getInstance(Context context) {
        if (instance == null) {
            instance = new ShoppingDetailTable(context);
        }
        return instance;
    }

    private ShoppingDetailTable(Context context) {
        loadRows(context);
    }

    /**
     * Private and called only from the constructor, so the cache is built once per instance.
     */
    private void loadRows(Context context) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            if (db == null) {
                return;
            }

            if (rowsByParent == null) {
                rowsByParent = new HashMap<>();
            } else {
                rowsByParent.clear();
            }

            ArrayList<ShoppingDetailRow> rows = new ArrayList<>();
            rowsByParent.put(0, rows); // lastPid starts at 0: rows of parent 0 go into this list
            Cursor cursor = db.query("ShoppingDetail", new String[] { "id", "sel", "name", "cost", "pid" }, null, null, null, null,
                    "id ASC");

            // Group the rows by their parent id
            int lastPid = 0;
            // Rows are sorted by id, not by pid, so a pid can come back after others. The lookup
            // below then reuses the list it already has. For example, pids 0, 2, 2, 0 put the
            // first row in list 0, the next two in a new list 2, and the last back in list 0.
            while (cursor.moveToNext()) {
                ShoppingDetailRow row = new ShoppingDetailRow();
                row.rowId = cursor.getInt(0);
                row.selected = (cursor.getInt(1) == 1 ? true : false);
                row.name = cursor.getString(2);
                row.cost = cursor.getString(3);
                row.pid = cursor.getInt(4);
                AppLog.debug("ShoppingDetailTable", "[ShoppingDetail] " + row.toString());

                if (row.pid != lastPid) {
                    lastPid = row.pid;

                    rows = rowsByParent.get(row.pid);
                    if (rows == null) {
                        rows = new ArrayList<>();
                        rowsByParent.put(row.pid, rows);
                    }
                }

                rows.add(row);
            }
            CalcDatabaseHelper.closeDatabase();
            cursor.close();
        }
    }

    /**
     * Returns the highest stored id, or 0 when the table is empty, using one row of "id desc"
     * ordering.
     */
    private static int getMaxId(Context context) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

            Cursor cursor = db.query("ShoppingDetail", new String[] { "id" }, null, null, null, null, "id desc", "0, 1");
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
     * The id is included so that insert keeps the id chosen in the row.
     */
    private static ContentValues toContentValues(ShoppingDetailRow row) {
        ContentValues values = new ContentValues();
        values.put("id", row.rowId);
        values.put("sel", row.selected ? 1 : 0);
        values.put("name", row.name);
        values.put("cost", row.cost);
        values.put("pid", row.pid);
        return values;
    }

    /**
     * Assigns the next id when rowId is -1, inserts the row, then appends it to its parent's list,
     * creating that list if needed. For example, adding to pid 3 when that list holds two rows
     * returns index 2. Returns -1 and leaves the cache alone when the insert fails.
     */
    public int insert(Context context, ShoppingDetailRow row) {
        CalcDatabaseHelper dbHelper = CalcDatabaseHelper.getInstance(context);
        if (row.rowId == -1) {
            row.rowId = getMaxId(context) + 1;
        }
        long id;
        synchronized (dbHelper) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            id = db.insert("ShoppingDetail", null, toContentValues(row));
            CalcDatabaseHelper.closeDatabase();
        }
        if (id == -1) {
            return -1;
        }

        ArrayList<ShoppingDetailRow> rows = rowsByParent.get(row.pid);
        if (rows == null) {
            rows = new ArrayList<>();
            rowsByParent.put(row.pid, rows);
        }

        rows.add(row);
        return rows.indexOf(row);
    }

    /**
     * Returns -1 when no database row matched. Otherwise it searches only the list for the row's
     * current pid and swaps the passed object in at the same position.
     */
    public int update(Context context, ShoppingDetailRow row) {
        boolean result = false;
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            int count = db.update("ShoppingDetail", toContentValues(row), "id=" + row.rowId, null);
            if (count > 0) {
                result = true;
            }
            CalcDatabaseHelper.closeDatabase();
        }
        if (!result) {
            return -1;
        }

        ArrayList<ShoppingDetailRow> rows = rowsByParent.get(row.pid);

        for (int i = 0; i < rows.size(); i++) {
            ShoppingDetailRow oldRow = rows.get(i);
            if (oldRow.rowId == row.rowId) {
                rows.set(i, row);
                break;
            }
        }

        return rows.indexOf(row);
    }

    /**
     * pid must be the deleted row's parent, because only that list is searched. Returning right
     * after rows.remove means the iterator is never advanced after the list has changed.
     */
    public boolean deleteById(Context context, int id, int pid) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            int count = db.delete("ShoppingDetail", "id=" + id, null);
            CalcDatabaseHelper.closeDatabase();
            if (count > 0) {
                ArrayList<ShoppingDetailRow> rows = rowsByParent.get(pid);
                Iterator<ShoppingDetailRow> iterator = rows.iterator();
                while (iterator.hasNext()) {
                    ShoppingDetailRow row = iterator.next();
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
     * Clears the cached list in place, so any list already returned by getRowsByPid becomes empty
     * too.
     */
    public boolean deleteByPid(Context context, int pid) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            int count = db.delete("ShoppingDetail", "pid=" + pid, null);
            CalcDatabaseHelper.closeDatabase();
            if (count > 0) {
                ArrayList<ShoppingDetailRow> rows = getRowsByPid(pid);
                rows.clear();
                return true;
            }
            return false;
        }
    }

    /**
     * Never returns null. A missing pid gets a new empty list, which is stored so later inserts
     * and deletes use the same object.
     */
    public ArrayList<ShoppingDetailRow> getRowsByPid(int pid) {
        ArrayList<ShoppingDetailRow> rows = rowsByParent.get(pid);
        if (rows == null) {
            rows = new ArrayList<>();
            rowsByParent.put(pid, rows);
        }
        return rows;
    }

    /**
     * Deletes the rows of every other parent. Removing keys through the keySet iterator also
     * removes those entries from the map, so for pid 2 the keys {0, 2, 5} become {2}. The cache
     * changes only when the database deleted at least one row.
     */
    public boolean deleteAllExceptPid(Context context, int pid) {
        boolean result = false;
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            int count = db.delete("ShoppingDetail", "pid!=" + pid, null);
            if (count > 0) {
                Iterator<Integer> iterator = rowsByParent.keySet().iterator();
                while (iterator.hasNext()) {
                    int _pid = iterator.next();
                    if (pid != _pid) {
                        iterator.remove();
                    }
                }
                result = true;
            }
            CalcDatabaseHelper.closeDatabase();
        }
        return result;
    }
}
