/*
 * Exercises the loan history table against a real SQLite database under Robolectric: rows go in
 * through insert, come back through getRows and getRow, and are changed by updateRow, delete and
 * deleteAll. Both the database helper and the table keep a static instance, so every test starts
 * and ends by nulling those fields through reflection. reload nulls only the table's field, so the
 * next getInstance reads the rows from disk rather than from the object that cached them. One test
 * writes an older schema by hand and lets the app open it, and the last checks the row's
 * Parcelable round trip.
 */
package com.bellatia.calc.fuel.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.TestApp;
import com.bellatia.calc.fuel.db.LoanHistoryTable.LoanHistoryRow;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.fragment.RepaymentType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class HistoryTableTest {
    private Context context;

    // The helper and the table singletons outlive a test: drop them so each test uses its own database
    @Before
    @After
    public void resetSingletons() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestApp.reset();
        resetStatic(CalcDatabaseHelper.class);
        resetStatic(LoanHistoryTable.class);
    }

    /**
     * Reflection reaches the private static field named instance and sets it to null, so the next
     * getInstance call builds a new object; a class without such a field throws
     * NoSuchFieldException.
     */
    private static void resetStatic(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** A fresh table object, loaded from the database instead of the old cache. */
    private LoanHistoryTable reload() throws Exception {
        resetStatic(LoanHistoryTable.class);
        return LoanHistoryTable.getInstance(context);
    }

    /**
     * Fills every column except id, memo and date, which tests set themselves or leave to insert;
     * only the principal varies, so two rows can be told apart.
     */
    private static LoanHistoryRow row(String principal) {
        LoanHistoryRow row = new LoanHistoryRow();
        row.repayType = RepaymentType.LEVEL_PRINCIPAL;
        row.interestOnlyPeriod = "0";
        row.principal = principal;
        row.period = "12";
        row.interestRate = "3.5";
        row.monthlyPayment = "85";
        row.totalPayment = "1020";
        row.monthlyInterest = "1.6";
        row.totalInterest = "19";
        return row;
    }

    @Test
    public void insertTakesMaxIdPlusOneAndRowsComeNewestFirst() throws Exception {
        LoanHistoryTable table = LoanHistoryTable.getInstance(context);
        LoanHistoryRow old = row("1000");
        // Stored with id 5 so that the next insert, given no id, must take 5 + 1 = 6.
        old.id = 5;
        table.insert(context, old);
        table.insert(context, row("2000"));

        LoanHistoryRow newest = table.getRows().get(0);
        assertEquals(6, newest.id);
        // row() sets no date, so a non-null date shows that insert supplied one.
        assertNotNull(newest.date);
        // A fresh row("2000") with no id must still be found, so exists is matched on the row's
        // values.
        assertTrue(LoanHistoryTable.exists(context, row("2000")));

        // After reload the same order, ids and repayment type must come from the database, proving
        // the rows were written and not only cached.
        table = reload();
        assertEquals(2, table.getCount(context));
        assertEquals(6, table.getRows().get(0).id);
        assertEquals("2000", table.getRows().get(0).principal);
        assertEquals(RepaymentType.LEVEL_PRINCIPAL, table.getRows().get(0).repayType);
        assertEquals(5, table.getRows().get(1).id);
    }

    @Test
    public void memoUpdateAndDeletesPersist() throws Exception {
        LoanHistoryTable table = LoanHistoryTable.getInstance(context);
        // The test relies on these inserts into an empty table taking ids 1, 2 and 3, which getRow
        // and delete then address.
        table.insert(context, row("1000"));
        table.insert(context, row("2000"));
        table.insert(context, row("3000"));

        LoanHistoryRow first = table.getRow(1);
        first.memo = "car";
        table.updateRow(context, first);
        table.delete(context, 2);

        table = reload();
        assertEquals("car", table.getRow(1).memo);
        assertNull(table.getRow(2));
        assertEquals(2, table.getCount(context));

        // deleteAll must clear both the live object and the database: the first count checks the
        // current instance, the second a reloaded one.
        table.deleteAll(context);
        assertEquals(0, table.getCount(context));
        assertEquals(0, reload().getCount(context));
    }

    @Test
    public void loanHistoryOfAVersion3DatabaseTakesTheDateColumnOnUpgrade() throws Exception {
        // calc.db as version 3 left it: the loan history without memo and date, no discount history yet
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("calc.db"), null);
        old.execSQL("CREATE TABLE CalcHistory (id INT PRIMARY KEY, formula TEXT, result TEXT, info TEXT)");
        old.execSQL("CREATE TABLE InterestHistory (id INT PRIMARY KEY, savings_type TEXT, interest_type TEXT,"
                + " calc_type TEXT, amount TEXT, period TEXT, int_rate TEXT, tax_rate TEXT)");
        old.execSQL("CREATE TABLE Dday (id INT PRIMARY KEY, image TEXT, day_type INT, memo TEXT, date INT,"
                + " target_date INT, plus_day INT, minus_day INT)");
        old.execSQL("CREATE TABLE LoanHistory (id INT PRIMARY KEY, savings_type TEXT, grace_period TEXT,"
                + " principal TEXT, period TEXT, int_rate TEXT, monthly_payment TEXT, total_payment TEXT,"
                + " monthly_interest TEXT, total_interest TEXT)");
        old.execSQL("INSERT INTO LoanHistory VALUES (1, 'LEVEL_PAYMENT', '0', '500', '6', '2', '84', '504', '0.7', '4')");
        // Version 3 is what sends the helper down its upgrade path when the app opens the file.
        old.setVersion(3);
        old.close();

        // Entering a loan and finishing with "=" stores a row, which needs the upgraded table; two
        // list entries mean the old row survived and the new one was added beside it.
        MainActivity a = TestApp.start("loan");
        TestApp.keys(a, R.id.principal_edittext, "1000000");
        TestApp.keys(a, R.id.period_edittext, "12");
        TestApp.keys(a, R.id.int_rate_edittext, "5=");
        assertEquals(2, TestApp.history(a).getAdapter().getCount());
    }

    @Test
    public void rowSurvivesParcelRoundTrip() {
        LoanHistoryRow row = row("1000");
        row.id = 7;
        row.memo = "memo";
        row.date = "date";

        // writeToParcel leaves the position at the end, so it is set back to 0 before CREATOR
        // reads; the parcel is recycled once the copy has been built.
        Parcel parcel = Parcel.obtain();
        row.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        LoanHistoryRow copy = (LoanHistoryRow) LoanHistoryRow.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(7, copy.id);
        assertEquals(RepaymentType.LEVEL_PRINCIPAL, copy.repayType);
        assertEquals("0", copy.interestOnlyPeriod);
        assertEquals("1000", copy.principal);
        assertEquals("12", copy.period);
        assertEquals("3.5", copy.interestRate);
        assertEquals("85", copy.monthlyPayment);
        assertEquals("1020", copy.totalPayment);
        assertEquals("1.6", copy.monthlyInterest);
        assertEquals("19", copy.totalInterest);
        assertEquals("memo", copy.memo);
        assertEquals("date", copy.date);
    }
}
