/*
 * Runs the cashier's main screen: an items tab and a cart tab in a pager, a drawer leading to the
 * other screens, and a top panel with totals, received amount and change. All sale figures live in
 * an activity-scoped view model, and onCreate observes its LiveData so that the totals, the
 * checkout button and the received field follow the cart. Checkout locks the pager on the cart and
 * flips to the payment controls. Typing an amount recomputes the change and enables confirm only
 * when enough has been paid. Confirm opens CheckOutDialog, whose onConfirm callback undoes the
 * checkout layout; cancel undoes it without saving.
 */
package com.dalnolia.simplecashier.ui.mainActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.viewpager2.widget.ViewPager2;

import com.dalnolia.simplecashier.R;
import com.dalnolia.simplecashier.module.Item;
import com.dalnolia.simplecashier.ui.aboutActivity.AboutActivity;
import com.dalnolia.simplecashier.ui.addItemActivity.AddItemActivity;
import com.dalnolia.simplecashier.ui.itemsActivity.ItemsActivity;
import com.dalnolia.simplecashier.ui.receiptsActivity.ReceiptsActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.material.textfield.TextInputLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, CheckOutDialog.OnConfirmListener {

    private SectionsPageAdapter sectionsPageAdapter;
    private DrawerLayout drawer;
    private TabLayout tabLayout;
    private ViewPager2 viewPager2;

    private CardView topSetStateCardView;
    private TextView changeTextView;
    private TextInputLayout receivedTextInput;
    private TextView totalTextView;
    private TextView totalItemsTextView;
    private TextView totalQuantityTextView;
    private Button clearButton;
    private Button checkoutButton;

    private LinearLayout topSetStateLayout;
    private ViewFlipper middleSetStateFlipper;
    private Button cancelButton;
    private Button confirmButton;

    // Formats amounts with two decimal places
    private DecimalFormat decimalFormat =new DecimalFormat("#0.00");

    private MainActivityViewModel mainActivityViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // initialize our shared view model
        mainActivityViewModel = new ViewModelProvider(this).get(MainActivityViewModel.class);
        // Initialization runs before any observer is attached below, so the observers first
        // receive the initialized values.
        mainActivityViewModel.initializeData();

        //Top app bar
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        //Tab layout and view pager2
        tabLayout = findViewById(R.id.tab_layout);
        viewPager2 = findViewById(R.id.view_pager2);
        // Passing the activity lifecycle lets the pager adapter manage its fragments in step with
        // this activity.
        sectionsPageAdapter = new SectionsPageAdapter(getSupportFragmentManager(),getLifecycle());
        viewPager2.setAdapter(sectionsPageAdapter);

        //attach the tabLayout to viewPager2 so the user can swipe over the view pager fragments
        new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Position 0 is the items page and 1 the cart page, matching the indices that
                // onClick passes to setCurrentItem.
                if(position == 0){
                    tab.setText("Item");
                }
                if(position == 1) {
                    tab.setText("Cart");
                }
            }
        }).attach();

        //Drawer
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,drawer,toolbar, R.string.open,R.string.close);
        drawer.addDrawerListener(toggle);
        toggle.setDrawerIndicatorEnabled(true);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        toggle.syncState();

        //Navigation
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps the menu icons in their own colors instead of the default tint.
        navigationView.setItemIconTintList(null);

        //Top state views init
        topSetStateCardView = findViewById(R.id.card_view);
        receivedTextInput = findViewById(R.id.cashIn_TextInputLayout);
        changeTextView = findViewById(R.id.cash_out_textView);
        clearButton = findViewById(R.id.clear_button);
        checkoutButton = findViewById(R.id.checkout_button);

        //Main state init
        topSetStateLayout = findViewById(R.id.top_set);
        middleSetStateFlipper = findViewById(R.id.middle_set_flipper);
        cancelButton = findViewById(R.id.cancel_button);
        confirmButton = findViewById(R.id.confirm_button);
        totalTextView = findViewById(R.id.total_txt);
        totalItemsTextView = findViewById(R.id.total_items_txt);
        totalQuantityTextView = findViewById(R.id.quantity_txt);

        //Adding text watcher to received edit text
        receivedTextInput.getEditText().addTextChangedListener(textWatcher);

        clearButton.setOnClickListener(this);
        checkoutButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Both start disabled: the total observer enables the received field once the total is
        // nonzero, and only the text watcher enables confirm, once the amount covers the total.
        receivedTextInput.setEnabled(false);
        confirmButton.setEnabled(false);

        // listen for data changes in current items arrayList
        mainActivityViewModel.getCurrentItemsArrayList().observe(this, new Observer<ArrayList<Item>>() {
            @Override
            public void onChanged(ArrayList<Item> items) {
                // Checkout is enabled only while the cart holds at least one item.
                if(items.size()==0){
                    checkoutButton.setEnabled(false);
                }else checkoutButton.setEnabled(true);
            }
        });

        //listen for data changes in total variable
        mainActivityViewModel.getCurrentTotal().observe(this, new Observer<Float>() {
            @Override
            public void onChanged(Float total) {
                // Totals use two decimals, so a total of 12.5 shows as 12.50 after the label.
                totalTextView.setText(getString(R.string.total_n)+ decimalFormat.format(total));

                //if total = 0 that mean no items been added so the receivedTextInput should be empty and disabled
                if(total==0) {
                    // Clearing the text fires the text watcher, which stores 0 as received and
                    // resets the change label.
                    receivedTextInput.getEditText().getText().clear();
                    receivedTextInput.setEnabled(false);
                }
                else receivedTextInput.setEnabled(true);
            }
        });

        //listen for data changes in total items variable
        mainActivityViewModel.getCurrentTotalItems().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer totalItems) {
                totalItemsTextView.setText(getString(R.string.total_items_n)+totalItems);
            }
        });

        //listen for data changes in total quantity variable
        mainActivityViewModel.getCurrentTotalQuantity().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer totalQuantity) {
                totalQuantityTextView.setText(getString(R.string.total_quantity_n)+totalQuantity);
            }
        });

    } //end of the onCreate


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the screen only when the drawer is already
        // closed.
        if(drawer.isDrawerOpen(GravityCompat.START)){
            drawer.closeDrawer(GravityCompat.START);
        }else super.onBackPressed();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_receipts:
                startActivity(new Intent(getApplicationContext(), ReceiptsActivity.class));
                break;
            case R.id.menu_item_edit:
                startActivity(new Intent(getApplicationContext(), ItemsActivity.class));
                break;
            case R.id.menu_item_add:
                startActivity(new Intent(getApplicationContext(), AddItemActivity.class));
                break;
            case R.id.menu_about:
                startActivity(new Intent(getApplicationContext(), AboutActivity.class));
                break;
        }
        // The drawer closes after any selection, and returning true marks the item as handled.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Clear wipes the sale data, resets the change color, unlocks the items tab and
            // swiping, and hides the payment panel, but unlike cancel it does not flip the
            // flipper.
            case R.id.clear_button:
//                Clear the current state and move back to the first fragment

                // restore data to the default value
                mainActivityViewModel.wipeStatusData();

                // restore change text view to regular
                changeTextView.setTextColor(getApplication().getColor(R.color.warning));

                // go back to the first tab and enable user swipe over pager2 fragments
                viewPager2.setCurrentItem(0);
                viewPager2.setUserInputEnabled(true);
                // Re-enabling the items tab undoes the lock that checkout sets.
                tabLayout.getTabAt(0).view.setEnabled(true);

                // cashIn and cashOut top section gets hidden after clear button click
                topSetStateLayout.setVisibility(View.GONE);
                break;

            // Checkout calls showNext on the flipper, and cancel and onConfirm each call
            // showPrevious, so each pair returns the flipper to its checkout controls.
            case R.id.checkout_button:
//                Show cashIn and cashOut, jump to second fragment and disable user swipe

                //move to cart fragment
                viewPager2.setCurrentItem(1);

                //disable user swipe
                viewPager2.setUserInputEnabled(false);
                // Disabling the items tab's view blocks taps on it, while setUserInputEnabled
                // blocks swipes, so the cashier stays on the cart during payment.
                tabLayout.getTabAt(0).view.setEnabled(false);

                // flip to the payment controls
                middleSetStateFlipper.showNext();

                // animate the top section change
                TransitionManager.beginDelayedTransition(topSetStateCardView, new AutoTransition());

                // cashIn and cashOut top section is visible after checkout button click
                topSetStateLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.cancel_button:
//                hide cashIn, cashOut, user can swipe again
                receivedTextInput.getEditText().getText().clear();
                topSetStateLayout.setVisibility(View.GONE);

                TransitionManager.beginDelayedTransition(topSetStateCardView, new AutoTransition());

                //user can swipe again
                viewPager2.setUserInputEnabled(true);
                tabLayout.getTabAt(0).view.setEnabled(true);

                // flip back to the checkout controls
                middleSetStateFlipper.showPrevious();
                break;

            // The dialog shows itself from its constructor, so no reference is kept; it calls back
            // onConfirm on this activity after saving.
            case R.id.confirm_button:
//                show the checkout confirmation dialog
                new CheckOutDialog(this, mainActivityViewModel, this);
                break;

            default:
        }
    }

    /**
     * Recomputes received and change after every edit of the received field, and stores received
     * in the view model for the checkout dialog to save.
     */
    TextWatcher textWatcher = new TextWatcher(){
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        @Override
        public void afterTextChanged(Editable s) {

            // received ends as 0 for empty or unparsable text and is stored in the view model at
            // the end on every path.
            float received;

            // Empty input counts as 0 received and shows the change label with no amount.
            if(receivedTextInput.getEditText().getText().toString().isEmpty()){
                received = 0.0f;
                confirmButton.setEnabled(false);
                changeTextView.setText(getString(R.string.change_n));
                changeTextView.setTextColor(getApplication().getColor(R.color.warning));
            }
            else {
                try {
                    received = Float.parseFloat(receivedTextInput.getEditText().getText().toString());
                } catch (NumberFormatException e) {
                    // A partial number such as "." counts as nothing received yet.
                    received = 0.0f;
                }
                // Change is received minus total and is shown even when negative: with a total of
                // 10 and 7.5 received, the label shows -2.50 in the warning color and confirm
                // stays off; with 12 received, it shows 2.00 in the done color and confirm turns
                // on.
                if (received < mainActivityViewModel.getTotal()){
                    confirmButton.setEnabled(false);
                    float change = (received - mainActivityViewModel.getTotal());
                    changeTextView.setText(getString(R.string.change_n)+ decimalFormat.format(change));
                    changeTextView.setTextColor(getApplication().getColor(R.color.warning));
                }
                else {
                    confirmButton.setEnabled(true);
                    float change = (received - mainActivityViewModel.getTotal());
                    changeTextView.setText(getString(R.string.change_n)+ decimalFormat.format(change));
                    changeTextView.setTextColor(getColor(R.color.done));
                }
            }

            // update the shared view model
            mainActivityViewModel.setReceived(received);
        }
    };

    /**
     * Called by CheckOutDialog after the receipt is saved and the view model is wiped; it clears
     * the received field, hides the payment panel, unlocks the pager and returns to the items tab.
     */
    @Override
    public void onConfirm() {

        receivedTextInput.getEditText().getText().clear();
        topSetStateLayout.setVisibility(View.GONE);

        TransitionManager.beginDelayedTransition(topSetStateCardView, new AutoTransition());

        //back to the item fragment
        viewPager2.setUserInputEnabled(true);
        viewPager2.setCurrentItem(0);
        tabLayout.getTabAt(0).view.setEnabled(true);

        // flip back to the checkout controls
        middleSetStateFlipper.showPrevious();
    }

}
