/*
 * Stores and reads a cashier's catalogue items and sales receipts in the SQLite tables that
 * DatabaseHelper defines, turning cursor rows into Item and Receipt objects and back into
 * ContentValues. The constructor opens the database once, and every later call reuses the read and
 * write handles it keeps. Items are never removed: deleting one clears its available flag, so
 * receipt details can still resolve it by id. Writing a sale takes two calls: insertReceipt stores
 * the totals row, and insertReceiptDetails stores one row per item under the same invoice string.
 * getReceiptDetail later rebuilds those lines through getAvailableItem.
 */
package com.dalnolia.simplecashier;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalnolia.simplecashier.module.Item;
import com.dalnolia.simplecashier.module.Receipt;

import java.io.File;
import java.util.ArrayList;

public class Converter {

    /**
     * Kept so that the two database handles below stay tied to one open helper for the life of
     * this object.
     */
    private final DatabaseHelper databaseHelper;
    private final SQLiteDatabase readableDatabase;
    private final SQLiteDatabase writableDatabase;

    /**
     * Tag for the Log.d message written when an item's image file can't be removed.
     */
    private static final String TAG = "Converter.class";

    public Converter(Context context) {

        databaseHelper = new DatabaseHelper(context);

        readableDatabase = databaseHelper.getReadableDatabase();
        // Both handles are taken here, so the database is opened or upgraded once, when the
        // Converter is built, rather than on the first query.
        writableDatabase = databaseHelper.getWritableDatabase();
    }

    public ArrayList<Item> getAllAvailableItems() {

        ArrayList<Item> itemArrayList = new ArrayList<>();

        // The id is bound as the string "1". The available column has numeric affinity, so SQLite
        // compares it as the number 1 and matches rows stored as the integer 1.
        String SQLITE_QUERY = "SELECT * FROM " + DatabaseHelper.ITEMS_TABLE_V2 + " WHERE " + DatabaseHelper.ITEMS_COLUMN_AVAILABLE + " = ?";

        Cursor cursor = readableDatabase.rawQuery(SQLITE_QUERY, new String[]{"1"});

        if (cursor == null) {
            return itemArrayList;
        }

        try {
            while (cursor.moveToNext()) {

                int id = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.ITEMS_COLUMN_ID));
                String name = cursor.getString(cursor.getColumnIndex(DatabaseHelper.ITEMS_COLUMN_NAME));
                float price = cursor.getFloat(cursor.getColumnIndex(DatabaseHelper.ITEMS_COLUMN_PRICE));
                String description = cursor.getString(cursor.getColumnIndex(DatabaseHelper.ITEMS_COLUMN_DESCRIPTION));
                String barcode = cursor.getString(cursor.getColumnIndex(DatabaseHelper.ITEMS_COLUMN_BARCODE));
                String imagePath = cursor.getString(cursor.getColumnIndex(DatabaseHelper.ITEMS_COLUMN_IMAGE_PATH));

                //check if image file is exists, if not then set default as image path
                if (!imagePath.equals("default") && !new File(imagePath).exists()) {
                    imagePath = "default";
                }

                itemArrayList.add(new Item(id, name, price, description, barcode, imagePath));
            }
        } finally {
            cursor.close();
        }

        return itemArrayList;
    }

    /**
     * The lookup is by id alone, with no available filter, so an item that deleteItem soft-deleted
     * is still returned. getReceiptDetail depends on this to show items from past sales.
     */
    public Item getAvailableItem(long id) {

        String SQLITE_QUERY = "SELECT * FROM " + DatabaseHelper.ITEMS_TABLE_V2 + " WHERE " + DatabaseHelper.ITEMS_COLUMN_ID + " = ?";
        String selectedId = Long.toString(id);
        Item returnItem = new Item();
        Cursor cursor = readableDatabase.rawQuery(SQLITE_QUERY, new String[]{selectedId});

        if (cursor != null) {
            // The column values below are read from the first matching row, and id is the table's
            // primary key, so there is at most one match.
            cursor.moveToFirst();
            returnItem.setId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.ITEMS_COLUMN_ID)));
            returnItem.setName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.ITEMS_COLUMN_NAME)));
            returnItem.setPrice(cursor.getFloat(cursor.getColumnIndex(DatabaseHelper.ITEMS_COLUMN_PRICE)));
            returnItem.setDescription(cursor.getString(cursor.getColumnIndex(DatabaseHelper.ITEMS_COLUMN_DESCRIPTION)));
            returnItem.setBarcode(cursor.getString(cursor.getColumnIndex(DatabaseHelper.ITEMS_COLUMN_BARCODE)));
            returnItem.setImagePath(cursor.getString(cursor.getColumnIndex(DatabaseHelper.ITEMS_COLUMN_IMAGE_PATH)));

            //check if image file is exists, if not then set default as image path
            if (!returnItem.getImagePath().equals("default") && !new File(returnItem.getImagePath()).exists()) {
                returnItem.setImagePath("default");
            }
        }

        cursor.close();
        return returnItem;
    }

    public void updateItem(Item item) {

        ContentValues cv = new ContentValues();
        // Every column except available is written, so an update never changes whether the item is
        // listed. The WHERE clause uses the same id.
        cv.put(DatabaseHelper.ITEMS_COLUMN_ID, item.getId());
        cv.put(DatabaseHelper.ITEMS_COLUMN_NAME, item.getName());
        cv.put(DatabaseHelper.ITEMS_COLUMN_PRICE, item.getPrice());
        cv.put(DatabaseHelper.ITEMS_COLUMN_DESCRIPTION, item.getDescription());
        cv.put(DatabaseHelper.ITEMS_COLUMN_BARCODE, item.getBarcode());
        cv.put(DatabaseHelper.ITEMS_COLUMN_IMAGE_PATH, item.getImagePath());

        writableDatabase.update(DatabaseHelper.ITEMS_TABLE_V2, cv, DatabaseHelper.ITEMS_COLUMN_ID + " = ?", new String[]{Integer.toString(item.getId())});
    }

    public void insertItem(Item item) {
        ContentValues cv = new ContentValues();
        // The id is left out, so the AUTOINCREMENT primary key assigns a new one and any id on the
        // passed Item is ignored.
        cv.put(DatabaseHelper.ITEMS_COLUMN_NAME, item.getName());
        cv.put(DatabaseHelper.ITEMS_COLUMN_PRICE, item.getPrice());
        cv.put(DatabaseHelper.ITEMS_COLUMN_DESCRIPTION, item.getDescription());
        cv.put(DatabaseHelper.ITEMS_COLUMN_BARCODE, item.getBarcode());
        cv.put(DatabaseHelper.ITEMS_COLUMN_IMAGE_PATH, item.getImagePath());
        // Every new item starts as available. Numeric affinity stores this "1" as the integer 1,
        // which is what getAllAvailableItems matches.
        cv.put(DatabaseHelper.ITEMS_COLUMN_AVAILABLE, "1");

        writableDatabase.insert(DatabaseHelper.ITEMS_TABLE_V2, null, cv);
    }

    public void deleteItem(Item item) {
        ContentValues cv = new ContentValues();
        String selectedId = Integer.toString(item.getId());

        //Remove image from storage (items without an image have no file to remove)
        File itemImage = new File(item.getImagePath());
        // The row is soft-deleted only if the item has no image file of its own or the file was
        // removed. If removal fails, the row stays unchanged and available.
        if (item.getImagePath().equals("default") || itemImage.delete()) {

            //Soft delete label from database
            cv.put(DatabaseHelper.ITEMS_COLUMN_AVAILABLE, 0);
            // The path is reset because the file is gone, so later reads through getAvailableItem
            // fall back to the default image.
            cv.put(DatabaseHelper.ITEMS_COLUMN_IMAGE_PATH, "default");

            writableDatabase.update(DatabaseHelper.ITEMS_TABLE_V2, cv, DatabaseHelper.ITEMS_COLUMN_ID + " = ?", new String[]{selectedId});
        } else {
            Log.d(TAG, "deleteItem: failed to delete this file.");
        }
    }

    public ArrayList<Receipt> getAllReceipts() {

        ArrayList<Receipt> deals = new ArrayList<>();

        // All columns and all rows are read, with no filter and no ORDER BY, so the list order is
        // whatever order SQLite returns.
        Cursor cursor = readableDatabase.query(DatabaseHelper.RECEIPTS_TABLE_V2, null, null, null, null, null, null);

        if (cursor == null) {
            return deals;
        }

        try {

            while (cursor.moveToNext()) {

                String invoiceId = cursor.getString(cursor.getColumnIndex(DatabaseHelper.RECEIPTS_COLUMN_INVOICE));
                float cashIn = cursor.getFloat(cursor.getColumnIndex(DatabaseHelper.RECEIPTS_COLUMN_RECEIVED));
                float cashOut = cursor.getFloat(cursor.getColumnIndex(DatabaseHelper.RECEIPTS_COLUMN_CHANGE));
                float total = cursor.getFloat(cursor.getColumnIndex(DatabaseHelper.RECEIPTS_COLUMN_TOTAL));
                int totalItems = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.RECEIPTS_COLUMN_TOTAL_ITEMS));
                int totalQuantity = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.RECEIPTS_COLUMN_TOTAL_QUANTITY));
                String invoiceTime = cursor.getString(cursor.getColumnIndex(DatabaseHelper.RECEIPTS_COLUMN_TIME));

                deals.add(new Receipt(invoiceId, cashIn, cashOut, total, totalItems, totalQuantity, invoiceTime));
            }
        } finally {
            cursor.close();
        }

        return deals;
    }

    public Receipt getReceipt(String invoiceId) {
        // If the cursor is null, this empty Receipt is what the caller gets back.
        Receipt returnDeal = new Receipt();

        String SQLITE_QUERY = "SELECT * FROM " + DatabaseHelper.RECEIPTS_TABLE_V2 + " WHERE " + DatabaseHelper.RECEIPTS_COLUMN_INVOICE + " = ?";

        // The invoice is bound as a string, and the receipts table uses that string as its primary
        // key, so at most one row matches.
        Cursor cursor = readableDatabase.rawQuery(SQLITE_QUERY, new String[]{invoiceId});

        if (cursor != null) {
            cursor.moveToFirst();

            //Get each column value from current row
            String id = cursor.getString(cursor.getColumnIndex(DatabaseHelper.RECEIPTS_COLUMN_INVOICE));
            float cashIn = cursor.getFloat(cursor.getColumnIndex(DatabaseHelper.RECEIPTS_COLUMN_RECEIVED));
            float cashOut = cursor.getFloat(cursor.getColumnIndex(DatabaseHelper.RECEIPTS_COLUMN_CHANGE));
            float total = cursor.getFloat(cursor.getColumnIndex(DatabaseHelper.RECEIPTS_COLUMN_TOTAL));
            int totalItems = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.RECEIPTS_COLUMN_TOTAL_ITEMS));
            int totalQuantity = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.RECEIPTS_COLUMN_TOTAL_QUANTITY));
            String invoiceTime = cursor.getString(cursor.getColumnIndex(DatabaseHelper.RECEIPTS_COLUMN_TIME));

            returnDeal.setInvoice(id);
            returnDeal.setReceived(cashIn);
            returnDeal.setChange(cashOut);
            returnDeal.setTotal(total);
            returnDeal.setTotalItems(totalItems);
            returnDeal.setTotalQuantity(totalQuantity);
            returnDeal.setInvoiceTime(invoiceTime);

            cursor.close();
        }

        return returnDeal;
    }

    public void insertReceipt(Receipt deal) {

        ContentValues cv = new ContentValues();
        // The time column is not set, so its CURRENT_TIMESTAMP default records when the row was
        // inserted. SQLiteDatabase.insert returns -1 instead of throwing when the invoice already
        // exists.
        cv.put(DatabaseHelper.RECEIPTS_COLUMN_INVOICE, deal.getInvoice());
        cv.put(DatabaseHelper.RECEIPTS_COLUMN_TOTAL, deal.getTotal());
        cv.put(DatabaseHelper.RECEIPTS_COLUMN_RECEIVED, deal.getReceived());
        cv.put(DatabaseHelper.RECEIPTS_COLUMN_CHANGE, deal.getChange());
        cv.put(DatabaseHelper.RECEIPTS_COLUMN_TOTAL_ITEMS, deal.getTotalItems());
        cv.put(DatabaseHelper.RECEIPTS_COLUMN_TOTAL_QUANTITY, deal.getTotalQuantity());

        writableDatabase.insert(DatabaseHelper.RECEIPTS_TABLE_V2, null, cv);
    }

    public ArrayList<Item> getReceiptDetail(Receipt deal) {
        ArrayList<Item> DetailsArrayList = new ArrayList<>();
        // Detail rows are matched by the invoice string that insertReceiptDetails copied from the
        // receipt.
        String SQLITE_QUERY = "SELECT * FROM " + DatabaseHelper.RECEIPTS_DETAILS_TABLE_V2 + " WHERE " + DatabaseHelper.RECEIPTS_DETAILS_COLUMN_INVOICE + " = ?";

        Cursor cursor = readableDatabase.rawQuery(SQLITE_QUERY, new String[]{deal.getInvoice()});

        if (cursor == null) {
            return DetailsArrayList;
        }

        try {
            while (cursor.moveToNext()) {
                int itemId = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.RECEIPTS_DETAILS_COLUMN_ITEM_ID));
                int quantity = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.RECEIPTS_DETAILS_COLUMN_QUANTITY));
                // Each detail row runs its own item query, so a receipt with n lines costs n+1
                // queries. For example, the rows (item 3, qty 2) and (item 5, qty 1) give two
                // Items with quantities 2 and 1.
                Item dealsItem = getAvailableItem(itemId);
                // The quantity comes from the detail row, not from the items table, so it is the
                // amount sold on this receipt.
                dealsItem.setItemQuantity(quantity);

                DetailsArrayList.add(dealsItem);
            }
        } finally {
            cursor.close();
        }

        return DetailsArrayList;
    }

    /**
     * Each item becomes a separate insert with no transaction around them, so a failure partway
     * leaves the earlier lines stored. An empty list inserts nothing.
     */
    public void insertReceiptDetails(Receipt deal, ArrayList<Item> itemDetails) {
        for (int i = 0; i < itemDetails.size(); i++) {
            ContentValues cv = new ContentValues();

            cv.put(DatabaseHelper.RECEIPTS_DETAILS_COLUMN_INVOICE, deal.getInvoice());
            cv.put(DatabaseHelper.RECEIPTS_DETAILS_COLUMN_ITEM_ID, itemDetails.get(i).getId());
            // getQuantity is read here, and getReceiptDetail sets the value back with
            // setItemQuantity.
            cv.put(DatabaseHelper.RECEIPTS_DETAILS_COLUMN_QUANTITY, itemDetails.get(i).getQuantity());

            writableDatabase.insert(DatabaseHelper.RECEIPTS_DETAILS_TABLE_V2, null, cv);
        }
    }
}
