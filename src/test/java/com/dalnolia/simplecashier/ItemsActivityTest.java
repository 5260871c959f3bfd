/*
 * Robolectric tests of the item list reached from the main screen's drawer. In the first test, a
 * tap opens the edit form, and the update it makes is checked both in storage and in the reloaded
 * grid. In the second, a long press asks before deleting. That test also stores a receipt with the
 * item as a line, to show that deleting removes the item and its image file but leaves the
 * receipt's detail line. Both tests seed and check storage through one shared Converter.
 * openFromDrawer goes through the real menu entry, so the list activity is built from the intent
 * the main screen actually starts.
 */
package com.dalnolia.simplecashier;

import static com.dalnolia.simplecashier.MainActivityTest.idle;
import static com.dalnolia.simplecashier.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnolia.simplecashier.module.Item;
import com.dalnolia.simplecashier.module.Receipt;
import com.dalnolia.simplecashier.ui.editItemActivity.EditItemActivity;
import com.dalnolia.simplecashier.ui.itemsActivity.ItemsActivity;
import com.dalnolia.simplecashier.ui.mainActivity.MainActivity;
import com.dalnolia.simplecashier.ui.receiptsDetailsActivity.ReceiptDetailsActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ItemsActivityTest {

    /**
     * Tests seed and read storage through this Converter over the application context, while the
     * activities build their own.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Converter converter = new Converter(context);

    @Test
    public void tapOpensTheFormAndUpdateSavesTheChanges() {
        converter.insertItem(new Item(0, "Tea", 2.5f, "green", "111", "default"));
        ActivityController<ItemsActivity> list = openFromDrawer();
        RecyclerView grid = list.get().findViewById(R.id.recycler_view_items_fragment);

        // The form is built from the intent the tap started, so it receives the "itemId" extra the
        // list put in.
        grid.getChildAt(0).performClick();
        ActivityController<EditItemActivity> form =
                Robolectric.buildActivity(EditItemActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup();
        EditItemActivity activity = form.get();
        assertEquals("Update", text(activity, R.id.btn_ok));
        // The price is written with String.valueOf, so 2.5f reads "2.5".
        assertEquals("2.5", field(activity, R.id.price_TextInputLayout));
        assertEquals("green", field(activity, R.id.description_TextInputLayout));
        TextInputLayout price = activity.findViewById(R.id.price_TextInputLayout);
        price.getEditText().setText(".");
        activity.findViewById(R.id.btn_ok).performClick();
        // An unparsable price keeps the form open and only sets an error.
        assertFalse(activity.isFinishing());
        assertEquals("Invalid price", price.getError());
        ((TextInputLayout) activity.findViewById(R.id.name_TextInputLayout)).getEditText().setText("Black tea");
        price.getEditText().setText("3");
        ((TextInputLayout) activity.findViewById(R.id.barcode_TextInputLayout)).getEditText().setText("222");
        activity.findViewById(R.id.btn_ok).performClick();

        assertTrue(activity.isFinishing());
        assertEquals("The item has updated successfully!", ShadowToast.getTextOfLatestToast());
        Item saved = converter.getAllAvailableItems().get(0);
        assertEquals("Black tea", saved.getName());
        assertEquals(3f, saved.getPrice(), 0.001);
        // The description was not edited and the image path stays "default", since the form leaves
        // the image as it was.
        assertEquals("green", saved.getDescription());
        assertEquals("222", saved.getBarcode());
        assertEquals("default", saved.getImagePath());

        // Pausing and resuming triggers the list's reload in onResume, so the grid shows the new
        // name.
        list.pause().resume();
        idle();
        assertEquals("Black tea", text(grid.getChildAt(0), R.id.item_text));
    }

    @Test
    public void longPressAsksThenDeletesButReceiptsKeepTheItem() throws Exception {
        // An empty file in the pictures folder serves as the item's image, so its removal on
        // delete can be checked.
        File image = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), ".1");
        assertTrue(image.createNewFile());
        converter.insertItem(new Item(0, "Tea", 2.5f, "", "", image.getAbsolutePath()));
        // Read back from storage rather than reusing the inserted object, so the receipt line
        // carries the stored row's values.
        Item tea = converter.getAllAvailableItems().get(0);
        // Quantity 2 is what the detail line later shows as "2 X 2.50".
        tea.setItemQuantity(2);
        Receipt receipt = new Receipt("42", 10f, 5f, 5f, 1, 2);
        converter.insertReceipt(receipt);
        ArrayList<Item> lines = new ArrayList<>();
        lines.add(tea);
        converter.insertReceiptDetails(receipt, lines);
        ActivityController<ItemsActivity> list = openFromDrawer();
        RecyclerView grid = list.get().findViewById(R.id.recycler_view_items_fragment);

        longPress(grid.getChildAt(0));
        // the press is consumed: the form does not open too
        assertNull(shadowOf(list.get()).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling first: the dialog closes and the item remains.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, converter.getAllAvailableItems().size());

        longPress(grid.getChildAt(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(converter.getAllAvailableItems().isEmpty());
        // Deleting the item also removed its image file.
        assertFalse(image.exists());
        // The reload after the delete shows the empty message without a resume.
        assertTrue(list.get().findViewById(R.id.empty_items_message_view_fragment).isShown());
        Intent details = new Intent(context, ReceiptDetailsActivity.class).putExtra("receipt", receipt);
        RecyclerView detailLines = Robolectric.buildActivity(ReceiptDetailsActivity.class, details).setup().get()
                .findViewById(R.id.receipt_details_recycler_view);
        idle();
        // The receipt still lists Tea with quantity 2 at 2.50, so its lines survive the item's
        // deletion.
        assertEquals("Tea", text(detailLines.getChildAt(0), R.id.receipt_name_text_view));
        assertEquals("2 X 2.50", text(detailLines.getChildAt(0), R.id.receipt_quantity_text_view));
    }

    /**
     * Opens the list through the drawer's edit entry and builds it from the intent MainActivity
     * started.
     */
    private ActivityController<ItemsActivity> openFromDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_item_edit, 0);
        ActivityController<ItemsActivity> list =
                Robolectric.buildActivity(ItemsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Lets the grid lay out its children before callers read getChildAt.
        idle();
        return list;
    }

    private String field(EditItemActivity activity, int id) {
        return ((TextInputLayout) activity.findViewById(id)).getEditText().getText().toString();
    }

    // A finger held past the long-press timeout, then lifted.
    private void longPress(View view) {
        // Both events share this down time, which marks them as one gesture.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advances the looper past the timeout, so the view's pending long-press check runs while
        // the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }
}
