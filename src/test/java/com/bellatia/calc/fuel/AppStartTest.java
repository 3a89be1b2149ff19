/*
 * Starts the application from the manifest under Robolectric and checks that both static handles
 * point at it and that the menu name defaults to "fuel". Then it lists the tables in sqlite_master
 * after CalcDatabaseHelper is created and requires each history table to be there.
 */
package com.bellatia.calc.fuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.bellatia.calc.fuel.db.CalcDatabaseHelper;
import com.bellatia.calc.fuel.utils.Application;
import com.bellatia.libjee.utils.PApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestApplicationStartsAndCreatesTheDatabase() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        // getInstance and getAppContext are filled by the two onCreate methods, so both must be
        // the same object.
        assertSame(app, Application.getInstance());
        assertSame(app, PApplication.getAppContext());
        assertEquals("fuel", Application.sMenuName);

        // Called for its side effect before the static getDatabase is read.
        CalcDatabaseHelper.getInstance(app);
        SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
        Set<String> tables = new HashSet<>();
        // type='table' leaves out indexes and views.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        for (String table : new String[]{"CalcHistory", "InterestHistory", "Dday", "DdayWidget", "LoanHistory",
                "DiscountHistory", "HealthHistory", "TipHistory", "VatHistory", "FuelHistory", "ShoppingHistory",
                "ShoppingDetail"}) {
            // The table name is the failure message, so a missing table is named.
            assertTrue(table, tables.contains(table));
        }
    }
}
