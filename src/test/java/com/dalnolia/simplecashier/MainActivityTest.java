/*
 * Robolectric tests of the cashier screen. They cover the launch target and empty state, the item
 * grid filling the cart with its totals and cart lines, clearing, checkout with change computed
 * from the amount received, and saving a receipt with its lines. They also cover drawer navigation
 * and back handling. Items are mostly seeded through insertItem before the activity starts. Taps
 * go through the grid's view holders and are followed by idle, so posted UI work has run before
 * anything is asserted. The static helpers text and idle are also imported by the other activity
 * tests in this package.
 */
package com.dalnolia.simplecashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dalnolia.simplecashier.module.Item;
import com.dalnolia.simplecashier.module.Receipt;
import com.dalnolia.simplecashier.ui.aboutActivity.AboutActivity;
import com.dalnolia.simplecashier.ui.addItemActivity.AddItemActivity;
import com.dalnolia.simplecashier.ui.itemsActivity.ItemsActivity;
import com.dalnolia.simplecashier.ui.mainActivity.MainActivity;
import com.dalnolia.simplecashier.ui.receiptsActivity.ReceiptsActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void launcherStartsCashierScreen() throws Exception {
        // The launcher activity is resolved from the package manager rather than named, so a
        // change to the launcher entry fails here.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(MainActivity.class, start);
        Activity activity = Robolectric.buildActivity(start, launch).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals("Item", tabs.getTabAt(0).getText());
        assertEquals("Cart", tabs.getTabAt(1).getText());
        // An empty cart gives a zero total and a disabled checkout, and with no items stored the
        // grid's empty message shows.
        assertEquals("Total: 0.00", text(activity, R.id.total_txt));
        assertFalse(activity.findViewById(R.id.checkout_button).isEnabled());
        assertTrue(activity.findViewById(R.id.empty_items_message_view_fragment).isShown());
    }

    @Test
    public void itemAddedElsewhereShowsInTheGridThatStartedEmpty() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(activity.findViewById(R.id.empty_items_message_view_fragment).isShown());

        // as if the user went to Add item and came back
        controller.pause().stop();
        insertItem("Tea", 2.5f);
        controller.restart().start().resume();
        idle();

        RecyclerView grid = activity.findViewById(R.id.recycler_view_items_fragment);
        assertTrue(grid.isShown());
        assertFalse(activity.findViewById(R.id.empty_items_message_view_fragment).isShown());
        // The grid that started empty now holds exactly the one inserted item.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Tea", text(grid.getChildAt(0), R.id.item_text));
    }

    @Test
    public void tapsOnTheGridFillTheCartAndTotals() {
        MainActivity activity = startAndTapTwoTeasAndABun();

        // 2 × 2.50 + 1 × 1.00 = 6.00, across 2 distinct items and 3 taps.
        assertEquals("Total: 6.00", text(activity, R.id.total_txt));
        assertEquals("Total items: 2", text(activity, R.id.total_items_txt));
        assertEquals("Total quantity: 3", text(activity, R.id.quantity_txt));
        assertTrue(activity.findViewById(R.id.checkout_button).isEnabled());
    }

    @Test
    public void cartTabShowsOneLinePerItemOrTheEmptyMessage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        showCart(activity);
        // No taps yet, so the cart tab shows its empty message.
        assertTrue(activity.findViewById(R.id.empty_cart_message_view).isShown());

        activity = startAndTapTwoTeasAndABun();
        showCart(activity);

        RecyclerView cart = activity.findViewById(R.id.recycler_view_cart_fragment);
        assertFalse(activity.findViewById(R.id.empty_cart_message_view).isShown());
        // One line per distinct item, not per tap: Tea tapped twice is a single line reading 2 X
        // 2.50, with line total 5.00.
        assertEquals(2, cart.getChildCount());
        assertEquals("Tea", text(cart.getChildAt(0), R.id.receipt_name_text_view));
        assertEquals("2 X 2.50", text(cart.getChildAt(0), R.id.receipt_quantity_text_view));
        assertEquals("5.00", text(cart.getChildAt(0), R.id.receipt_total_text_view));
        assertEquals("1 X 1.00", text(cart.getChildAt(1), R.id.receipt_quantity_text_view));
    }

    @Test
    public void clearWipesCartAndTotalsAndGoesBackToTheItemTab() {
        MainActivity activity = startAndTapTwoTeasAndABun();
        showCart(activity);

        // Clear is pressed while the cart tab is showing, so the jump back to tab 0 can be seen.
        activity.findViewById(R.id.clear_button).performClick();
        idle();

        assertEquals("Total: 0.00", text(activity, R.id.total_txt));
        assertEquals("Total items: 0", text(activity, R.id.total_items_txt));
        assertEquals("Total quantity: 0", text(activity, R.id.quantity_txt));
        assertEquals(0, ((ViewPager2) activity.findViewById(R.id.view_pager2)).getCurrentItem());
        assertFalse(activity.findViewById(R.id.checkout_button).isEnabled());
    }

    @Test
    public void checkoutTakesTheAmountReceivedAndShowsTheChange() {
        insertItem("Tea", 2.5f);
        insertItem("Bun", 5f);
        MainActivity activity = startWithItems();
        tapItem(activity, 0);
        tapItem(activity, 1);

        activity.findViewById(R.id.checkout_button).performClick();
        idle();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Checkout switches to the cart tab, disables the item tab and shows the payment panel.
        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.view_pager2)).getCurrentItem());
        assertFalse(tabs.getTabAt(0).view.isEnabled());
        assertTrue(activity.findViewById(R.id.top_set).isShown());

        EditText received = ((TextInputLayout) activity.findViewById(R.id.cashIn_TextInputLayout)).getEditText();
        TextView change = activity.findViewById(R.id.cash_out_textView);
        View confirm = activity.findViewById(R.id.confirm_button);
        // a decimal point typed first counts as nothing received yet
        received.setText(".");
        // The total here is 2.50 + 5.00 = 7.50. Change is received minus total and is shown even
        // when negative: 0 - 7.50 = -7.50.
        assertEquals("Change: -7.50", change.getText().toString());
        assertFalse(confirm.isEnabled());
        received.setText("5");
        assertEquals("Change: -2.50", change.getText().toString());
        // A shortfall (5 - 7.50 = -2.50) uses the warning colour and keeps confirm disabled.
        assertEquals(activity.getColor(R.color.warning), change.getCurrentTextColor());
        assertFalse(confirm.isEnabled());
        received.setText("7.5");
        assertEquals("Change: 0.00", change.getText().toString());
        // Exact payment, 7.5 - 7.50 = 0.00, switches to the done colour and enables confirm.
        assertEquals(activity.getColor(R.color.done), change.getCurrentTextColor());
        assertTrue(confirm.isEnabled());
        received.setText("");
        // Empty input leaves the change value blank rather than computing one.
        assertEquals("Change: ", change.getText().toString());
        assertFalse(confirm.isEnabled());

        activity.findViewById(R.id.cancel_button).performClick();
        idle();
        // Cancel hides the panel, re-enables the item tab and returns the flipper to its first
        // child, while the cart and its 7.50 total stay.
        assertFalse(activity.findViewById(R.id.top_set).isShown());
        assertTrue(tabs.getTabAt(0).view.isEnabled());
        assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.middle_set_flipper)).getDisplayedChild());
        assertEquals("Total: 7.50", text(activity, R.id.total_txt));
    }

    @Test
    public void confirmSavesTheReceiptWithItsLinesAndResetsTheScreen() {
        // Registers the cashier sound's resource with the shadow media player, with a 60000 ms
        // duration, so playing it on confirm finds media info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + R.raw.open_cashier),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainActivity activity = startAndTapTwoTeasAndABun();
        activity.findViewById(R.id.checkout_button).performClick();
        ((TextInputLayout) activity.findViewById(R.id.cashIn_TextInputLayout)).getEditText().setText("10");

        activity.findViewById(R.id.confirm_button).performClick();
        // Declining the confirmation dialog saves nothing.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        Converter converter = new Converter(context);
        assertTrue(converter.getAllReceipts().isEmpty());

        activity.findViewById(R.id.confirm_button).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        ArrayList<Receipt> receipts = converter.getAllReceipts();
        assertEquals(1, receipts.size());
        Receipt receipt = receipts.get(0);
        assertEquals(10f, receipt.getReceived(), 0.001);
        // 10 received - 6.00 total = 4.00 change.
        assertEquals(4f, receipt.getChange(), 0.001);
        assertEquals(6f, receipt.getTotal(), 0.001);
        assertEquals(2, receipt.getTotalItems());
        assertEquals(3, receipt.getTotalQuantity());
        // The invoice time is stored as a "yyyy-MM-dd HH:mm:ss" string.
        assertTrue(receipt.getInvoiceTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        ArrayList<Item> lines = converter.getReceiptDetail(receipt);
        assertEquals(2, lines.size());
        // Lines keep cart order and each item's quantity: Tea 2, Bun 1.
        assertEquals("Tea", lines.get(0).getName());
        assertEquals(2, lines.get(0).getQuantity());
        assertEquals(1, lines.get(1).getQuantity());

        // After saving, the screen returns to its starting state: zero total, item tab, panel
        // hidden, first flipper child.
        assertEquals("Receipt has saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Total: 0.00", text(activity, R.id.total_txt));
        assertEquals(0, ((ViewPager2) activity.findViewById(R.id.view_pager2)).getCurrentItem());
        assertFalse(activity.findViewById(R.id.top_set).isShown());
        assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.middle_set_flipper)).getDisplayedChild());
    }

    @Test
    public void drawerEntriesStartTheirScreensAndCloseTheDrawer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // Parallel arrays: each menu id pairs with the activity class at the same index.
        int[] entries = {R.id.menu_receipts, R.id.menu_item_edit, R.id.menu_item_add, R.id.menu_about};
        Class<?>[] screens = {ReceiptsActivity.class, ItemsActivity.class, AddItemActivity.class, AboutActivity.class};

        for (int i = 0; i < entries.length; i++) {
            // Opened without animation, so the drawer is fully open at the start of each round.
            drawer.openDrawer(navigationView, false);
            navigationView.getMenu().performIdentifierAction(entries[i], 0);
            settle(drawer);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Each entry must close the drawer as well as start its screen.
            assertFalse(drawer.isDrawerOpen(navigationView));
        }

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The about screen shows the build's version name after "Version ".
        assertEquals("Version 1.2", text(about, R.id.version_text_view));
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(activity.findViewById(R.id.nav_view), false);

        // The first back only closes the open drawer and keeps the activity; the second finishes
        // it.
        activity.onBackPressed();
        settle(drawer);

        assertFalse(drawer.isDrawerOpen(activity.findViewById(R.id.nav_view)));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private void insertItem(String name, float price) {
        new Converter(context).insertItem(new Item(0, name, price, "", "", "default"));
    }

    private MainActivity startWithItems() {
        // idle lets the grid load and lay out, so taps can find view holders.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    // Tea at 2.50 tapped twice, Bun at 1.00 once.
    private MainActivity startAndTapTwoTeasAndABun() {
        // Inserted in this order, Tea lands at grid position 0 and Bun at 1, which the taps below
        // rely on.
        insertItem("Tea", 2.5f);
        insertItem("Bun", 1f);
        MainActivity activity = startWithItems();
        tapItem(activity, 0);
        tapItem(activity, 0);
        tapItem(activity, 1);
        return activity;
    }

    private void showCart(MainActivity activity) {
        ((ViewPager2) activity.findViewById(R.id.view_pager2)).setCurrentItem(1, false);
        idle();
    }

    private void tapItem(Activity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.recycler_view_items_fragment);
        // findViewHolderForAdapterPosition returns null until the grid has laid out that position,
        // hence the idle before any tap.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private void clickDialogButton(int which) {
        // The first idle lets the dialog show before it is looked up; the second runs whatever the
        // button click posts.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        // Shared with the other tests through static import.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // Robolectric draws no frames, and the drawer slides a step on each frame's computeScroll.
    private void settle(DrawerLayout drawer) {
        // 60 frames of 16 ms, close to a second, which is enough for the drawer to finish sliding.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    static void idle() {
        // Advances the main looper by one second, running posted work and anything delayed up to
        // that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
