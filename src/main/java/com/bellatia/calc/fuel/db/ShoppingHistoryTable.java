/*
 * Keeps an in-memory list of ShoppingHistory rows, ordered by id from newest to oldest. The list
 * is loaded once when the singleton is built. Insert, update and delete first change the database
 * table and then apply the same change to the list. Each database access takes the
 * CalcDatabaseHelper lock, opens through getDatabase and closes afterwards. Rows travel between
 * components as Parcelables through ShoppingHistoryRowCreator.
 */
package com.bellatia.calc.fuel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.libjee.utils.DateTime;

import java.util.ArrayList;
import java.util.Iterator;

public final class ShoppingHistoryTable {
	/**
	 * Starts in id-descending order from loadRows, and insertRow keeps the newest row at index 0.
	 */
	private ArrayList rows;
	private static ShoppingHistoryTable instance;

	private ShoppingHistoryTable(Context context) {
		rows = new ArrayList();
		// If getDatabase returns null, loadRows leaves this list empty.
		loadRows(context);
	}

	public static ShoppingHistoryTable getInstance(Context context) {
		if (instance == null) {
			instance = new ShoppingHistoryTable(context);
		}
		return instance;
	}

	private void loadRows(final Context context) {
		CalcDatabaseHelper dbHelper = CalcDatabaseHelper.getInstance(context);
		synchronized (dbHelper) {
			SQLiteDatabase database = CalcDatabaseHelper.getDatabase();
			if (database == null)
				return;

			if (rows == null)
				rows = new ArrayList();
			else
				rows.clear();

			// Sorting by id DESC puts the highest id at index 0, which is the row getLatestRow
			// returns.
			Cursor cursor = database.query("ShoppingHistory", new String[] { "id", "memo", "date" },
					null, null, null, null, "id DESC");

			while (cursor.moveToNext()) {
				ShoppingHistoryRow row = new ShoppingHistoryRow();
				row.id = cursor.getInt(0);
				row.memo = cursor.getString(1);
				row.date = cursor.getString(2);
				AppLog.d("ShoppingHistoryTable", "[ShoppingHistory] " + row.toString());
				rows.add(row);
			}

			CalcDatabaseHelper.closeDatabase();
			cursor.close();
		}
	}

	/**
	 * Returns null when getRowCount reports 0; otherwise it returns list index 0, the highest id
	 * as loaded or the most recent insert.
	 */
	public ShoppingHistoryRow getLatestRow(Context context) {
		if (getRowCount(context) == 0)
			return null;
		else
			return (ShoppingHistoryTable.ShoppingHistoryRow) rows.get(0);
	}

	/**
	 * The limit "0, 1" means offset 0 and one row, so with a descending sort it reads the largest
	 * id. An empty table leaves maxId at 0, so the first inserted row gets id 1.
	 */
	public static int getMaxId(Context context) {
		CalcDatabaseHelper dbHelper = CalcDatabaseHelper.getInstance(context);
		synchronized (dbHelper) {
			SQLiteDatabase database = CalcDatabaseHelper.getDatabase();

			int maxId = 0;
			Cursor cursor = database.query("ShoppingHistory",
					new String[] { "id" }, null, null, null, null,
					"id desc", "0, 1");

			if (cursor.moveToFirst())
				maxId = cursor.getInt(0);

			CalcDatabaseHelper.closeDatabase();
			cursor.close();

			return maxId;
		}
	}

	private static ContentValues toContentValues(ShoppingHistoryRow row) {
		ContentValues values = new ContentValues();
		values.put("id", row.id);
		values.put("memo", row.memo);
		values.put("date", row.date);
		return values;
	}

	/**
	 * A row still holding the default id -1 counts as new: it gets the next id and a fresh date. A
	 * row with a preset id keeps both. The method returns -1 when the insert fails; otherwise it
	 * returns 0, because the row goes in at the front and indexOf finds that same object.
	 */
	public int insertRow(Context context, ShoppingHistoryRow row) {
		CalcDatabaseHelper dbHelper = CalcDatabaseHelper.getInstance(context);
		if (row.id == -1) {
			// getMaxId takes the same lock on its own; Java monitors are reentrant, so calling it
			// inside the lock would also work.
			row.id = ShoppingHistoryTable.getMaxId(context) + 1;
			DateTime dateTime = new DateTime();
			row.date = dateTime.toString();
		}

		long insertId;
		synchronized (dbHelper) {
			SQLiteDatabase database = CalcDatabaseHelper.getDatabase();
			insertId = database.insert("ShoppingHistory", null, toContentValues(row));
			CalcDatabaseHelper.closeDatabase();
		}

		if (insertId == -1)
			return -1;
		rows.add(0, row);
		return rows.indexOf(row);
	}

	public int updateRow(Context context, ShoppingHistoryRow row) {
		int affected;
		CalcDatabaseHelper dbHelper = CalcDatabaseHelper.getInstance(context);
		synchronized (dbHelper) {
			SQLiteDatabase database = CalcDatabaseHelper.getDatabase();
			ContentValues values = toContentValues(row);
			affected = database.update("ShoppingHistory", values, "id=" + row.id, null);
			CalcDatabaseHelper.closeDatabase();
		}

		// -1 means no database row had this id, and in that case the cached list is left
		// unchanged.
		if (affected <= 0)
			return -1;

		for (int i=0; i<rows.size(); i++) {
			ShoppingHistoryRow rowOne = (ShoppingHistoryRow) rows.get(i);
			if (rowOne.id == row.id) {
				// Putting the caller's object into the list lets indexOf find it by identity
				// below. If no cached row has the id, indexOf returns -1 even though the database
				// row changed.
				rows.set(i, row);
				break;
			}
		}

		return rows.indexOf(row);
	}

	/**
	 * Returns false when nothing was deleted in the database, or when no cached row matched, even
	 * if the database row was removed.
	 */
	public boolean deleteRow(Context context, int rowId) {
		CalcDatabaseHelper dbHelper = CalcDatabaseHelper.getInstance(context);
		synchronized (dbHelper) {
			SQLiteDatabase database = CalcDatabaseHelper.getDatabase();
			int affected = database.delete("ShoppingHistory", "id=" + rowId, null);
			CalcDatabaseHelper.closeDatabase();
			if (affected <= 0)
				return false;

			for (ShoppingHistoryRow rowOne : (ArrayList<ShoppingHistoryRow>) rows) {
				if (rowOne.id == rowId) {
					// Returning right after the remove ends the loop before the iterator advances
					// again, which would otherwise throw ConcurrentModificationException.
					rows.remove(rowOne);
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Uses the list size when the list is not empty and runs a COUNT query only when it is empty,
	 * so an empty cache still reports rows stored in the database.
	 */
	public int getRowCount(Context context) {
		int rowCount = rows.size();
		if (rowCount == 0) {
			CalcDatabaseHelper dbHelper = CalcDatabaseHelper.getInstance(context);
			synchronized (dbHelper) {
				SQLiteDatabase database = CalcDatabaseHelper.getDatabase();
				Cursor cursor = database.query("ShoppingHistory", new String[] { "COUNT(id)" },
						null, null, null, null, null, null);
				if (cursor.moveToFirst()) {
					rowCount = cursor.getInt(0);
				}

				CalcDatabaseHelper.closeDatabase();
				cursor.close();
			}
		}
		return rowCount;
	}

	/**
	 * ArrayList.get throws IndexOutOfBoundsException when fewer than two rows are cached.
	 */
	public ShoppingHistoryRow getSecondRow() {
		return (ShoppingHistoryRow) rows.get(1);
	}

	/**
	 * Linear scan of the cached list only; returns null when no row has that id.
	 */
	public ShoppingHistoryRow getRowById(int id) {
		for (ShoppingHistoryRow row : (ArrayList<ShoppingHistoryRow>) rows) {
			if (row.id == id)
				return row;
		}
		return null;
	}

	/**
	 * Returns the live cached list, so changes made by the caller change this table's state.
	 */
	public ArrayList getRows() {
		return rows;
	}

	/**
	 * Example: with cached ids 5, 4 and 3 and exceptId 4, the database delete affects 2 rows and
	 * the list is cut down to the row with id 4. If nothing was deleted, the list is not touched.
	 */
	public boolean deleteAllExceptId(Context context, int exceptId) {
		CalcDatabaseHelper dbHelper = CalcDatabaseHelper.getInstance(context);
		synchronized (dbHelper) {
			boolean ret = false;
			SQLiteDatabase database = CalcDatabaseHelper.getDatabase();
			int affected = database.delete("ShoppingHistory", "id!=" + exceptId, null);
			if (affected > 0) {
				ret = true;
				AppLog.d("ShoppingHistoryTable", "deleteAllExceptId, id: " + exceptId);

				// Iterator.remove is used so entries can be dropped during the loop without a
				// ConcurrentModificationException.
				for (Iterator iterator = rows.iterator() ; iterator.hasNext() ; ) {
					ShoppingHistoryRow row = (ShoppingHistoryRow) iterator.next();
					if (row.id != exceptId)
						iterator.remove();
				}
			}
			CalcDatabaseHelper.closeDatabase();
			return ret;
		}
	}

	public static class ShoppingHistoryRow implements Parcelable {
		public int id;
		public String memo;
		public String date;

		/**
		 * id -1 marks a row that is not saved yet; insertRow replaces it and sets the date.
		 */
		public ShoppingHistoryRow() {
			id = -1;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("[ShoppingHistory] ").append(id).append(", ");
			sb.append(memo).append(", ");
			sb.append(date);
			return sb.toString();
		}

		/**
		 * Reads the fields in the same order writeToParcel writes them (id, memo, date); changing
		 * one order without the other corrupts the fields.
		 */
		public ShoppingHistoryRow(Parcel source) {
			id = source.readInt();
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
			dest.writeString(memo);
			dest.writeString(date);
		}

		/**
		 * Android looks up this static field named CREATOR to rebuild rows from a Parcel.
		 */
		public static final Parcelable.Creator CREATOR = new ShoppingHistoryRowCreator();

		/**
		 * Builds the copy with the no-arg constructor and copies all three fields; the String
		 * fields are shared, which is harmless because String is immutable.
		 */
		@Override
		public Object clone() {
			ShoppingHistoryRow newRow = new ShoppingHistoryRow();
			newRow.id = id;
			newRow.memo = memo;
			newRow.date = date;
			return newRow;
		}
	}
}
