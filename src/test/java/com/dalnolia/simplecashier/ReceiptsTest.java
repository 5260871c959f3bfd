/*
 * Robolectric tests that drive the receipts screens the way a user would. They seed the app
 * database through Converter and open ReceiptsActivity from MainActivity's navigation drawer. They
 * then check the list, the invoice search filter, and the details screen that a row click starts.
 * One test writes an old-format database file by hand before the app first opens it, then checks
 * that its items and receipts still show and that a receipt without detail lines explains itself
 * in a bottom sheet. The private helpers rebuild each started activity from its recorded intent,
 * and idle is called after each action, before asserting.
 */
package com.dalnolia.simplecashier;

import static com.dalnolia.simplecashier.MainActivityTest.idle;
import static com.dalnolia.simplecashier.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnolia.simplecashier.module.Item;
import com.dalnolia.simplecashier.module.Receipt;
import com.dalnolia.simplecashier.ui.mainActivity.MainActivity;
import com.dalnolia.simplecashier.ui.receiptsActivity.ReceiptsActivity;
import com.dalnolia.simplecashier.ui.receiptsDetailsActivity.ReceiptDetailsActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ReceiptsTest {

    /**
     * Converter, the hand-written database file and the activities all resolve their database
     * through this application context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void receiptsAreListedSearchedByInvoiceAndOpened() {
        Converter converter = new Converter(context);
        // The invoices are chosen so that "12" matches two of them (1203 and 120) and "45" matches
        // only 4578.
        for (String invoice : new String[]{"1203", "4578", "120"}) {
            converter.insertReceipt(new Receipt(invoice, 10f, 1f, 9f, 1, 1));
        }
        ReceiptsActivity activity = openReceipts();
        RecyclerView list = activity.findViewById(R.id.receipt_recycler_view);
        // The rows keep insertion order, so 1203 is first.
        assertEquals(3, list.getChildCount());
        assertEquals("1203", text(list.getChildAt(0), R.id.invoice_id_text_view));
        // The time is stamped on insert in the form yyyy-MM-dd HH:mm:ss.
        assertTrue(text(list.getChildAt(0), R.id.invoice_time_text_view).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        SearchView search = openSearch(activity);
        // Both matches start with "12", but "45" sits inside "4578" at its second character, so
        // the filter matches anywhere in the invoice.
        search.setQuery("12", false);
        idle();
        assertEquals(2, list.getChildCount());
        assertEquals("120", text(list.getChildAt(1), R.id.invoice_id_text_view));
        // An empty query restores the full list.
        search.setQuery("", false);
        idle();
        assertEquals(3, list.getChildCount());
        search.setQuery("45", false);
        idle();
        assertEquals(1, list.getChildCount());

        // The click starts the details screen with the receipt as a Parcelable extra under the key
        // "receipt", and Robolectric records that intent.
        list.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReceiptDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("4578", ((Receipt) started.getParcelableExtra("receipt")).getInvoice());
    }

    @Test
    public void withNoReceiptsTheEmptyMessageShowsAndASearchFindsNothing() {
        ReceiptsActivity activity = openReceipts();
        assertTrue(activity.findViewById(R.id.empty_receipts_message_view).isShown());
        assertFalse(activity.findViewById(R.id.receipt_recycler_view).isShown());
        // With no rows, a search changes the empty message's wording rather than showing the list.
        openSearch(activity).setQuery("1", false);
        idle();
        assertEquals("No receipt matches this invoice", text(activity, R.id.empty_receipts_message_text_view));
    }

    @Test
    public void detailsShowTheLinesAndTotalsAsSaved() {
        Converter converter = new Converter(context);
        // The arguments are id 0, name, price, empty description and barcode, and the image
        // "default".
        converter.insertItem(new Item(0, "Tea", 2.5f, "", "", "default"));
        converter.insertItem(new Item(0, "Bun", 1f, "", "", "default"));
        // The test relies on Tea coming back before Bun; the quantities set here are what
        // insertReceiptDetails stores.
        ArrayList<Item> lines = converter.getAllAvailableItems();
        lines.get(0).setItemQuantity(2);
        lines.get(1).setItemQuantity(1);
        // The constructor order is invoice, received, change, total, item count and total
        // quantity, matching the labels checked below.
        Receipt receipt = new Receipt("42", 10f, 4f, 6f, 2, 3);
        converter.insertReceipt(receipt);
        converter.insertReceiptDetails(receipt, lines);

        // Reading the receipt back checks what was saved rather than the in-memory object.
        ReceiptDetailsActivity activity = openDetails(converter.getReceipt("42"));

        RecyclerView list = activity.findViewById(R.id.receipt_details_recycler_view);
        assertEquals(2, list.getChildCount());
        assertEquals("Tea", text(list.getChildAt(0), R.id.receipt_name_text_view));
        // 2 × 2.50 gives the line total 5.00, with prices shown to two decimals.
        assertEquals("2 X 2.50", text(list.getChildAt(0), R.id.receipt_quantity_text_view));
        assertEquals("5.00", text(list.getChildAt(0), R.id.receipt_total_text_view));
        assertEquals("Total: 6.00", text(activity, R.id.total_text_view));
        assertEquals("Total items: 2", text(activity, R.id.total_items_text_view));
        assertEquals("Total quantity: 3", text(activity, R.id.total_quantity_text_view));
        assertEquals("Received: 10.00", text(activity, R.id.received_textView));
        assertEquals("Change: 4.00", text(activity, R.id.change_textView));
        assertFalse(activity.findViewById(R.id.no_details_text_view).isShown());
    }

    @Test
    public void versionOneDatabaseComesBackAsItemsAndReceiptsWithoutDetails() {
        // The file is written before any activity runs, so the app first meets it in the older
        // schema with tables items and deals.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("simpleCashierDb.db"), null);
        old.execSQL("CREATE TABLE items (ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, PRICE REAL, DESCRIPTION TEXT, BARCODE TEXT, IMAGE TEXT)");
        old.execSQL("CREATE TABLE deals (INVOICE_ID INTEGER PRIMARY KEY, CASH_IN REAL, CASH_OUT REAL, TOTAL REAL, TOTAL_ITEMS INTEGER, TOTAL_QUANTITY INTEGER, INVOICE_TIME TEXT)");
        old.execSQL("INSERT INTO items (NAME, PRICE, DESCRIPTION, BARCODE, IMAGE) VALUES (?, ?, ?, ?, ?)",
                new Object[]{"Old tea", 2.5, "", "111", "default"});
        old.execSQL("INSERT INTO deals VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{987654321L, 10.0, 7.5, 2.5, 1, 1, "2020-01-02 03:04:05"});
        // Marking the file version 1 makes it older than the app's schema.
        old.setVersion(1);
        old.close();

        // Opening MainActivity first is what makes the app open and convert the old file.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView grid = main.findViewById(R.id.recycler_view_items_fragment);
        assertEquals("Old tea", text(grid.getChildAt(0), R.id.item_text));

        ReceiptsActivity receipts = openReceipts();
        RecyclerView list = receipts.findViewById(R.id.receipt_recycler_view);
        assertEquals("987654321", text(list.getChildAt(0), R.id.invoice_id_text_view));
        assertEquals("2020-01-02 03:04:05", text(list.getChildAt(0), R.id.invoice_time_text_view));
        list.getChildAt(0).performClick();

        // The intent recorded by the row click is replayed to build the details screen.
        ReceiptDetailsActivity details = Robolectric.buildActivity(ReceiptDetailsActivity.class,
                shadowOf(receipts).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("Total: 2.50", text(details, R.id.total_text_view));
        assertEquals("Change: 7.50", text(details, R.id.change_textView));
        View noDetails = details.findViewById(R.id.no_details_text_view);
        // The old schema held no detail lines, so the message replaces the list.
        assertTrue(noDetails.isShown());

        // the message explains itself in a sheet, which Back hides before leaving
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(details.findViewById(R.id.bottom_sheet_text_view));
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
        noDetails.performClick();
        idle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        details.onBackPressed();
        idle();
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
        // The first Back only hides the sheet.
        assertFalse(details.isFinishing());
        details.onBackPressed();
        assertTrue(details.isFinishing());
    }

    // The toolbar's search icon opens the search box.
    private SearchView openSearch(ReceiptsActivity activity) {
        // The toolbar's action views live under the window's decor view, not the content view.
        View decor = activity.getWindow().getDecorView();
        // The test relies on the search action being the menu view's first child.
        find(decor, ActionMenuView.class).getChildAt(0).performClick();
        idle();
        return find(decor, SearchView.class);
    }

    /**
     * Depth-first pre-order search that returns the first view of the type or null; non-groups end
     * the loop at once.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private ReceiptsActivity openReceipts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_receipts, 0);
        ReceiptsActivity activity = Robolectric.buildActivity(ReceiptsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return activity;
    }

    private ReceiptDetailsActivity openDetails(Receipt receipt) {
        // This skips the list and hands the receipt in directly, under the same extra key the list
        // uses.
        Intent intent = new Intent(context, ReceiptDetailsActivity.class).putExtra("receipt", receipt);
        ReceiptDetailsActivity activity = Robolectric.buildActivity(ReceiptDetailsActivity.class, intent).setup().get();
        idle();
        return activity;
    }
}
