package com.dalnolia.simplecashier;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "simpleCashierDb.db";

    public static final String ITEMS_TABLE_V2 = "items_v2";
    public static final String ITEMS_COLUMN_ID = "id";
    public static final String ITEMS_COLUMN_NAME = "name";
    public static final String ITEMS_COLUMN_PRICE = "price";
    public static final String ITEMS_COLUMN_DESCRIPTION = "description";
    public static final String ITEMS_COLUMN_BARCODE = "barcode";
    public static final String ITEMS_COLUMN_IMAGE_PATH = "image_path";
    public static final String ITEMS_COLUMN_AVAILABLE = "available";

    public static final String RECEIPTS_TABLE_V2 = "receipts_v2";
    public static final String RECEIPTS_COLUMN_INVOICE = "invoice";
    public static final String RECEIPTS_COLUMN_RECEIVED = "received";
    public static final String RECEIPTS_COLUMN_CHANGE = "change";
    public static final String RECEIPTS_COLUMN_TOTAL = "total";
    public static final String RECEIPTS_COLUMN_TOTAL_ITEMS = "total_items";
    public static final String RECEIPTS_COLUMN_TOTAL_QUANTITY = "total_quantity";
    public static final String RECEIPTS_COLUMN_TIME = "time";

    public static final String RECEIPTS_DETAILS_TABLE_V2 = "receipts_details_v2";
    public static final String RECEIPTS_DETAILS_COLUMN_INVOICE = "invoice";
    public static final String RECEIPTS_DETAILS_COLUMN_ITEM_ID = "item_id";
    public static final String RECEIPTS_DETAILS_COLUMN_QUANTITY = "quantity";

    public DatabaseHelper(Context context) {
        // Raising this version makes existing installs run onUpgrade, which handles only version 1
        // to 2.
        super(context, DATABASE_NAME, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The item's texts are TEXT, so a barcode such as "0123" keeps its leading zero. TXT is not
        // a recognized type name, so the receipts' TXT columns get NUMERIC affinity, and text that
        // looks like a number is stored as a number. BOOLEAN also gets numeric affinity, which
        // stores available as the integer 1 or 0.
        sqLiteDatabase.execSQL("CREATE TABLE " + ITEMS_TABLE_V2 + " (" + ITEMS_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + ITEMS_COLUMN_NAME + " TEXT," + ITEMS_COLUMN_PRICE + " REAL," + ITEMS_COLUMN_DESCRIPTION + " TEXT," + ITEMS_COLUMN_BARCODE + " TEXT," + ITEMS_COLUMN_IMAGE_PATH + " TEXT," + ITEMS_COLUMN_AVAILABLE + " BOOLEAN);");
        // The time column has no type; the default fills it as UTC text in the form YYYY-MM-DD
        // HH:MM:SS.
        sqLiteDatabase.execSQL("CREATE TABLE " + RECEIPTS_TABLE_V2 + " (" + RECEIPTS_COLUMN_INVOICE + " TXT PRIMARY KEY," + RECEIPTS_COLUMN_RECEIVED + " REAL," + RECEIPTS_COLUMN_CHANGE + " REAL," + RECEIPTS_COLUMN_TOTAL + " REAL," + RECEIPTS_COLUMN_TOTAL_ITEMS + " INTEGER," + RECEIPTS_COLUMN_TOTAL_QUANTITY + " INTEGER," + RECEIPTS_COLUMN_TIME + " DEFAULT CURRENT_TIMESTAMP);");
        sqLiteDatabase.execSQL("CREATE TABLE " + RECEIPTS_DETAILS_TABLE_V2 + " (" + RECEIPTS_DETAILS_COLUMN_INVOICE + " TXT," + RECEIPTS_DETAILS_COLUMN_ITEM_ID + " INTEGER," + RECEIPTS_DETAILS_COLUMN_QUANTITY + " INTEGER," + "FOREIGN KEY (" + RECEIPTS_DETAILS_COLUMN_INVOICE + ") REFERENCES " + RECEIPTS_TABLE_V2 + " (" + RECEIPTS_COLUMN_INVOICE + ")," + "FOREIGN KEY (" + RECEIPTS_DETAILS_COLUMN_ITEM_ID + ") REFERENCES " + ITEMS_TABLE_V2 + " (" + ITEMS_COLUMN_ID + "));");
    }

    /**
     * Moving from version 1 copies the old items and deals tables into the v2 tables and marks
     * every copied item as available; the old tables are not dropped. Any other old version does
     * nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // handle upgrade for database version 2
        if (oldVersion == 1) {
            //Create new tables
            //1. Malay comment: Tambah table baru
            sqLiteDatabase.execSQL("CREATE TABLE " + ITEMS_TABLE_V2 + " (" + ITEMS_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + ITEMS_COLUMN_NAME + " TEXT," + ITEMS_COLUMN_PRICE + " REAL," + ITEMS_COLUMN_DESCRIPTION + " TEXT," + ITEMS_COLUMN_BARCODE + " TEXT," + ITEMS_COLUMN_IMAGE_PATH + " TEXT," + ITEMS_COLUMN_AVAILABLE + " BOOLEAN);");
            //2. Copy data from old tables
            //Malay comment: masukkan data daripada table lama (items) ke dalam table baru (items_v2)
            sqLiteDatabase.execSQL("INSERT INTO " + ITEMS_TABLE_V2 + " (" + ITEMS_COLUMN_ID + "," + ITEMS_COLUMN_NAME + "," + ITEMS_COLUMN_PRICE + "," + ITEMS_COLUMN_DESCRIPTION + "," + ITEMS_COLUMN_BARCODE + "," + ITEMS_COLUMN_IMAGE_PATH + "," + ITEMS_COLUMN_AVAILABLE + ")" + " SELECT ID,NAME,PRICE,DESCRIPTION,BARCODE,IMAGE,1 FROM items");

            //3. Create new table (Receipts)
            //Malay comment: Tambah table baru untuk resit
            sqLiteDatabase.execSQL("CREATE TABLE " + RECEIPTS_TABLE_V2 + " (" + RECEIPTS_COLUMN_INVOICE + " TXT PRIMARY KEY," + RECEIPTS_COLUMN_RECEIVED + " REAL," + RECEIPTS_COLUMN_CHANGE + " REAL," + RECEIPTS_COLUMN_TOTAL + " REAL," + RECEIPTS_COLUMN_TOTAL_ITEMS + " INTEGER," + RECEIPTS_COLUMN_TOTAL_QUANTITY + " INTEGER," + RECEIPTS_COLUMN_TIME + " DEFAULT CURRENT_TIMESTAMP);");
            //4. Copy data to new tables
            //Malay comment: masukkan data dari table lama (deals) ke dalam table baru untuk resit (receipts_v2)
            sqLiteDatabase.execSQL("INSERT INTO " + RECEIPTS_TABLE_V2 + " (" + RECEIPTS_COLUMN_INVOICE + "," + RECEIPTS_COLUMN_RECEIVED + "," + RECEIPTS_COLUMN_CHANGE + "," + RECEIPTS_COLUMN_TOTAL + "," + RECEIPTS_COLUMN_TOTAL_ITEMS + "," + RECEIPTS_COLUMN_TOTAL_QUANTITY + "," + RECEIPTS_COLUMN_TIME + ")" + " SELECT CAST(INVOICE_ID AS TXT),CASH_IN,CASH_OUT,TOTAL,TOTAL_ITEMS,TOTAL_QUANTITY,INVOICE_TIME FROM " +
                    "deals");

            //5. Create new table (deals details)
            //Malay comment:Tambah table baru untuk details bagi resit (receipts_details_v2)
            sqLiteDatabase.execSQL("CREATE TABLE " + RECEIPTS_DETAILS_TABLE_V2 + " (" + RECEIPTS_DETAILS_COLUMN_INVOICE + " INTEGER," + RECEIPTS_DETAILS_COLUMN_ITEM_ID + " INTEGER," + RECEIPTS_DETAILS_COLUMN_QUANTITY + " INTEGER," + "FOREIGN KEY (" + RECEIPTS_DETAILS_COLUMN_INVOICE + ") REFERENCES " + RECEIPTS_TABLE_V2 + " (" + RECEIPTS_COLUMN_INVOICE + ")," + "FOREIGN KEY (" + RECEIPTS_DETAILS_COLUMN_ITEM_ID + ") REFERENCES " + ITEMS_TABLE_V2 + " (" + ITEMS_COLUMN_ID + "));");
        }
    }
}
