/*
 * Keeps an in-memory list of the "DdayWidget" table, where each row links a widget id to a Dday
 * row id, behind one lazily created instance. The rows are loaded once on the first getInstance
 * call, ordered by widget_id descending. Deletes go to the database first, under a lock on
 * CalcDatabaseHelper, and change the cached list only when the database reports deleted rows.
 * getRow looks up links by widget id.
 */
package com.bellatia.calc.fuel.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.bellatia.calc.fuel.log.AppLog;

import java.util.ArrayList;
import java.util.Iterator;

public final class DdayWidgetTable {
    private static DdayWidgetTable instance;

    /**
     * Holds DdayWidgetRow objects in descending widget_id order, as loaded.
     */
    private ArrayList rows = new ArrayList<>();

    /**
     * One link between a widget and a Dday row. A value of -1 in either field means it has not
     * been set.
     */
    public static class DdayWidgetRow implements Parcelable {
        public int widgetId;
        public int ddayId;

        public DdayWidgetRow() {
            widgetId = -1;
            ddayId = -1;
        }

        @Override
        public String toString() {
            final String br = ", ";
            StringBuilder destStr = new StringBuilder();
            destStr.append("[DdayWidget] ");
            destStr.append(widgetId);
            destStr.append(br);
            destStr.append(ddayId);
            return destStr.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the two ints in the same order that the Parcel constructor reads them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(widgetId);
            dest.writeInt(ddayId);
        }

        public DdayWidgetRow(Parcel in) {
            widgetId = in.readInt();
            ddayId = in.readInt();
        }

        /**
         * Android's Parcelable mechanism finds this public static field to rebuild rows from a
         * Parcel.
         */
        public static final Parcelable.Creator CREATOR = new DdayWidgetRowCreator();
    }

    /**
     * Only the first call loads the rows. Later calls return the same instance and ignore their
     * context.
     */
    public static DdayWidgetTable getInstance(Context context) {
        if (instance == null) {
            instance = new DdayWidgetTable(context);
        }
        return instance;
    }

    private DdayWidgetTable(Context context) {
        loadRows(context);
    }

    /**
     * If getDatabase returns null it returns early and the previous cache stays as it was. The
     * list is cleared rather than replaced, so it keeps its identity.
     */
    public void loadRows(Context context) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            if (db == null) {
                return;
            }

            if (rows == null) {
                rows = new ArrayList<DdayWidgetRow>();
            } else {
                rows.clear();
            }

            // Column index 0 is widget_id and index 1 is dday_id, as read below.
            Cursor cursor = db.query("DdayWidget", new String[] { "widget_id", "dday_id" }, null, null, null, null, "widget_id DESC");

            while (cursor.moveToNext()) {
                DdayWidgetRow row = new DdayWidgetRow();
                row.widgetId = cursor.getInt(0);
                row.ddayId = cursor.getInt(1);
                AppLog.debug("DdayWidgetTable", "[DdayWidget] " + row.toString());

                rows.add(row);
            }
            CalcDatabaseHelper.closeDatabase();
            cursor.close();
        }
    }

    /**
     * Removes the first cached row with this widget id and returns. Returns true only when the
     * database deleted a row and the cache held a match.
     */
    public boolean deleteByWidgetId(Context context, int widgetId) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            int count = db.delete("DdayWidget", "widget_id=" + widgetId, null);
            CalcDatabaseHelper.closeDatabase();
            if (count > 0) {
                Iterator<DdayWidgetRow> iterator = rows.iterator();
                while (iterator.hasNext()) {
                    DdayWidgetRow row = iterator.next();
                    if (row.widgetId == widgetId) {
                        rows.remove(row);
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Several widgets can point to the same Dday row, so every cached match is removed.
     * iterator.remove lets the loop go on after a removal. Returns true whenever the database
     * deleted any row, even if the cache had no match.
     */
    public boolean deleteByDdayId(Context context, int ddayId) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            int count = db.delete("DdayWidget", "dday_id=" + ddayId, null);
            CalcDatabaseHelper.closeDatabase();
            if (count > 0) {
                Iterator<DdayWidgetRow> iterator = rows.iterator();
                while (iterator.hasNext()) {
                    DdayWidgetRow row = iterator.next();
                    if (row.ddayId == ddayId) {
                        iterator.remove();
                    }
                }
                return true;
            }
            return false;
        }
    }

    /**
     * The id here is a widget id, not a Dday id. Returns null when the cache has no such widget.
     */
    public DdayWidgetRow getRow(int id) {
        Iterator<DdayWidgetRow> iterator = rows.iterator();
        while (iterator.hasNext()) {
            DdayWidgetRow row = iterator.next();
            if (row.widgetId == id) {
                return row;
            }
        }
        return null;
    }
}
