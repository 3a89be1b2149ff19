/*
 * Opens the single SQLite database "calc.db" at schema version 10 and defines every history table
 * in it. getInstance must run first, because getDatabase and closeDatabase work on the static
 * instance it stores. Table classes use getInstance, then getDatabase, then closeDatabase around
 * each operation, with the helper object as their lock. onCreate builds the full current schema,
 * while onUpgrade replays version-gated steps that reuse the same create helpers, so both paths
 * reach the same tables. Every DDL statement catches its own SQLException, so one failed statement
 * does not stop the rest.
 */
package com.bellatia.calc.fuel.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bellatia.calc.fuel.log.AppLog;

public final class CalcDatabaseHelper extends SQLiteOpenHelper {
    @SuppressWarnings("unused")
    private final String tag = "DBHelper";
    /**
     * Shared helper that getDatabase and closeDatabase act on; ShoppingHistoryTable also
     * synchronizes on this object around each database access.
     */
    private static CalcDatabaseHelper instance;

    /**
     * Version 10 matches the highest threshold checked in onUpgrade, so raising it needs a new
     * oldVersion block there as well.
     */
    private CalcDatabaseHelper(Context context) {
        super(context, "calc.db", null, 10);
    }

    /**
     * Only the first call's context is used to build the helper; later calls return that same
     * object and ignore their argument.
     */
    public static CalcDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CalcDatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Returns null when getInstance was never called or when both open attempts throw, so callers
     * that may run in those states must check for null.
     */
    public static SQLiteDatabase getDatabase() {
        SQLiteDatabase database = null;
        if (instance != null) {
            try {
                database = instance.getWritableDatabase();
            } catch (SQLException e) {
                // Reopen once after a failed open
                try {
                    // Closing drops the cached connection, so the second getWritableDatabase call
                    // opens a new one instead of reusing the handle that failed.
                    instance.close();
                    database = instance.getWritableDatabase();
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return database;
    }

    /**
     * Requires getInstance to have run; callers close right after each query or write and open
     * again through getDatabase next time.
     */
    public static void closeDatabase() {
        instance.close();
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // The framework already runs onCreate inside its own transaction, so this one nests within
        // it, and the tables commit together only when the outer one finishes.
        db.beginTransaction();

        try {
            // CalcHistory and InterestHistory are created only here, while the later tables go
            // through helpers that onUpgrade also calls.
            db.execSQL("CREATE TABLE IF NOT EXISTS CalcHistory ("
                    + "id INT PRIMARY KEY,"
                    + "formula TEXT,"
                    + "result TEXT,"
                    + "info TEXT"
                    + ")");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS InterestHistory ("
                    + "id INT PRIMARY KEY,"
                    + "savings_type TEXT,"
                    + "interest_type TEXT,"
                    + "calc_type TEXT,"
                    + "amount TEXT,"
                    + "period TEXT,"
                    + "int_rate TEXT,"
                    + "tax_rate TEXT,"
                    + "ignore_first_month INT DEFAULT '0',"
                    + "amount2 TEXT,"
                    + "expected_deposit TEXT,"
                    + "total_principal TEXT,"
                    + "pretax_interest TEXT,"
                    + "taxes TEXT,"
                    + "aftertax_interest TEXT,"
                    + "total_savings TEXT,"
                    + "apr TEXT,"
                    + "memo TEXT,"
                    + "date TEXT"
                    + ")");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Each helper holds the newest column list for its table, so a fresh install gets columns
        // that older installs only gain through ALTER statements.
        createDdayTable(db);
        createDdayWidgetTable(db);
        createLoanHistoryTable(db);
        createDiscountHistoryTable(db);
        createHealthHistoryTable(db);
        createTipHistoryTable(db);
        createVatHistoryTable(db);
        createFuelHistoryTable(db);
        createShoppingTables(db);

        // This is reached even when a CREATE failed, because every failure is caught and printed,
        // so the transaction is still marked successful.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Each block runs when oldVersion is below its threshold, so the steps apply in order. For
     * example, an upgrade from 7 runs the blocks for 8, 9 and 10 and skips the earlier ones.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLog.d("DBHelper", "onUpgrade, oldVersion: " + oldVersion + ", newVersion: " + newVersion);

        if (oldVersion < 2) {
            createDdayTable(db);
        }
        if (oldVersion < 3) {
            createLoanHistoryTable(db);
        }
        // The ALTERs assume the tables exist; a missing table or an existing column throws and is
        // caught, and the remaining steps go on.
        if (oldVersion < 4) {
            if (oldVersion < 4) {
                try {
                    db.execSQL("ALTER TABLE InterestHistory ADD COLUMN memo TEXT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (oldVersion < 4) {
                try {
                    db.execSQL("ALTER TABLE LoanHistory ADD COLUMN memo TEXT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            // This creates DiscountHistory with discount_unit, extra_discount_unit and date
            // already present. From version 3 the later ALTER for discount_unit then fails as a
            // duplicate column and is caught.
            createDiscountHistoryTable(db);
        }
        if (oldVersion < 5) {
            createTipHistoryTable(db);
            createHealthHistoryTable(db);
        }
        if (oldVersion < 6) {
            createVatHistoryTable(db);
        }
        if (oldVersion < 7) {
            // FuelHistory is created with a date column here, so the ALTER for version 10 fails on
            // it and is caught.
            createFuelHistoryTable(db);
            if (oldVersion < 7) {
                try {
                    // Both ALTERs share one try block, so if the first throws, the second is not
                    // run.
                    db.execSQL("ALTER TABLE DiscountHistory ADD COLUMN discount_unit TEXT DEFAULT 'p'");
                    db.execSQL("ALTER TABLE DiscountHistory ADD COLUMN extra_discount_unit TEXT DEFAULT 'p'");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        if (oldVersion < 8) {
            if (oldVersion < 8) {
                try {
                    // A Dday table made by createDdayTable already has all four columns. The first
                    // ALTER then throws and the other three are skipped, which leaves that table
                    // unchanged.
                    db.execSQL("ALTER TABLE Dday ADD COLUMN widget_color INT");
                    db.execSQL("ALTER TABLE Dday ADD COLUMN text_align TEXT DEFAULT 'RIGHT_BOTTOM'");
                    db.execSQL("ALTER TABLE Dday ADD COLUMN text_color INT DEFAULT -1");
                    db.execSQL("ALTER TABLE Dday ADD COLUMN text_shadow_color INT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            createDdayWidgetTable(db);
        }
        if (oldVersion < 9) {
            createShoppingTables(db);
        }
        // Each date ALTER has its own try, so a table that already has date (for example one
        // created in an earlier block of this same upgrade) fails alone and the others still get
        // the column.
        if (oldVersion < 10) {
            if (oldVersion < 10) {
                try {
                    db.execSQL("ALTER TABLE InterestHistory ADD COLUMN date TEXT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE DiscountHistory ADD COLUMN date TEXT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE LoanHistory ADD COLUMN date TEXT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE HealthHistory ADD COLUMN date TEXT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE TipHistory ADD COLUMN date TEXT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE VatHistory ADD COLUMN date TEXT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE FuelHistory ADD COLUMN date TEXT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Carries the widget styling columns that the version 8 upgrade adds, so a table created here
     * already matches that schema.
     */
    private static void createDdayTable(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS Dday ("
                    + "id INT PRIMARY KEY,"
                    + "image TEXT,"
                    + "day_type INT,"
                    + "memo TEXT,"
                    + "date INT,"
                    + "target_date INT,"
                    + "plus_day INT,"
                    + "minus_day INT,"
                    + "widget_color INT,"
                    + "text_align TEXT DEFAULT 'RIGHT_BOTTOM',"
                    + "text_color INT DEFAULT -1,"
                    + "text_shadow_color INT"
                    + ")");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Two-column table keyed by widget_id, created both by onCreate and by the version 8 upgrade.
     */
    private static void createDdayWidgetTable(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS DdayWidget ("
                    + "widget_id INT PRIMARY KEY,"
                    + "dday_id INT"
                    + ")");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The current layout, with memo and date, which older LoanHistory tables gain through the
     * version 4 and version 10 ALTERs.
     */
    private static void createLoanHistoryTable(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS LoanHistory ("
                    + "id INT PRIMARY KEY,"
                    + "savings_type TEXT,"
                    + "grace_period TEXT,"
                    + "principal TEXT,"
                    + "period TEXT,"
                    + "int_rate TEXT,"
                    + "monthly_payment TEXT,"
                    + "total_payment TEXT,"
                    + "monthly_interest TEXT,"
                    + "total_interest TEXT,"
                    + "memo TEXT,"
                    + "date TEXT"
                    + ")");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The unit columns default to 'p', the same default the version 7 ALTERs give, so old and new
     * rows read alike.
     */
    private static void createDiscountHistoryTable(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS DiscountHistory ("
                    + "id INT PRIMARY KEY,"
                    + "calc_type TEXT,"
                    + "principal TEXT,"
                    + "tax_rate TEXT,"
                    + "rate TEXT,"
                    + "discount_unit TEXT DEFAULT 'p',"
                    + "extra_rate TEXT,"
                    + "extra_discount_unit TEXT DEFAULT 'p',"
                    + "minus_amount TEXT,"
                    + "extra_minus_amount TEXT,"
                    + "final_amount TEXT,"
                    + "memo TEXT,"
                    + "date TEXT"
                    + ")");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each measurement has a matching _unit text column; all values are stored as TEXT.
     */
    private static void createHealthHistoryTable(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS HealthHistory ("
                    + "id INT PRIMARY KEY,"
                    + "age TEXT,"
                    + "gender TEXT,"
                    + "height TEXT,"
                    + "height_unit TEXT,"
                    + "weight TEXT,"
                    + "weight_unit TEXT,"
                    + "waist TEXT,"
                    + "waist_unit TEXT,"
                    + "neck TEXT,"
                    + "neck_unit TEXT,"
                    + "hip TEXT,"
                    + "hip_unit TEXT,"
                    + "memo TEXT,"
                    + "date TEXT"
                    + ")");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created during the version 5 upgrade without date; date is added by the version 10 ALTER on
     * older installs.
     */
    private static void createTipHistoryTable(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS TipHistory ("
                    + "id INT PRIMARY KEY,"
                    + "bill_amount TEXT,"
                    + "tip_percent TEXT,"
                    + "sales_tax TEXT,"
                    + "num_people TEXT,"
                    + "memo TEXT,"
                    + "date TEXT"
                    + ")");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created during the version 6 upgrade; the column list here already includes date.
     */
    private static void createVatHistoryTable(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS VatHistory ("
                    + "id INT PRIMARY KEY,"
                    + "vat_rate TEXT,"
                    + "gross_amount TEXT,"
                    + "net_amount TEXT,"
                    + "vat_amount TEXT,"
                    + "vat_unit_type TEXT,"
                    + "vat_round_type TEXT,"
                    + "memo TEXT,"
                    + "date TEXT"
                    + ")");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created during the version 7 upgrade with the date column already present.
     */
    private static void createFuelHistoryTable(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS FuelHistory ("
                    + "id INT PRIMARY KEY,"
                    + "calc_type TEXT,"
                    + "fuel_unit TEXT,"
                    + "fuel_amount TEXT,"
                    + "fuel_distance TEXT,"
                    + "fuel_economy TEXT,"
                    + "fuel_price TEXT,"
                    + "memo TEXT,"
                    + "date TEXT"
                    + ")");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both tables share one try block, so if ShoppingHistory fails to create, ShoppingDetail is
     * not attempted.
     */
    private static void createShoppingTables(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS ShoppingHistory ("
                    + "id INT PRIMARY KEY,"
                    + "memo TEXT,"
                    + "date TEXT"
                    + ")");
            db.execSQL("CREATE TABLE IF NOT EXISTS ShoppingDetail ("
                    + "id INT PRIMARY KEY,"
                    + "sel INT,"
                    + "name TEXT,"
                    + "cost TEXT,"
                    + "pid INT"
                    + ")");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
