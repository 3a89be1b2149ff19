package com.bellatia.calc.fuel.dday;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.bellatia.calc.fuel.db.CalcDatabaseHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/** The DdayWidget rows the missing widget configuration screen would write; a camera's JPEG and the media scanner. */
final class CalcDb {
    static String picked;

    static void widgetRow(int widgetId, int ddayId) {
        CalcDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        ContentValues values = new ContentValues();
        values.put("widget_id", widgetId);
        values.put("dday_id", ddayId);
        SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
        db.insert("DdayWidget", null, values);
        CalcDatabaseHelper.closeDatabase();
    }

    static int widgetRows(int ddayId) {
        CalcDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        Cursor cursor = CalcDatabaseHelper.getDatabase().rawQuery("SELECT COUNT(*) FROM DdayWidget WHERE dday_id=" + ddayId, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        CalcDatabaseHelper.closeDatabase();
        return count;
    }

    static void writeJpeg(String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** The device's media provider: Android hands a camera's file Uri (old target SDKs) to its scanner. */
    public static final class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /** A gallery picture: its file path in the DATA column. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[] {"_data"});
            cursor.addRow(new Object[] {picked});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
