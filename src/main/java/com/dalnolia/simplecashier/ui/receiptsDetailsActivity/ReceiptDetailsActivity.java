/*
 * Shows one receipt's items and its totals. The Receipt arrives as the "receipt" parcelable extra,
 * Converter supplies its items for the RecyclerView, and the summary text views are filled from
 * the receipt itself. A bottom sheet starts hidden and opens when the empty-items message is
 * tapped. The back key hides the sheet before it would leave the screen.
 */
package com.dalnolia.simplecashier.ui.receiptsDetailsActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnolia.simplecashier.Converter;
import com.dalnolia.simplecashier.R;
import com.dalnolia.simplecashier.module.Item;
import com.dalnolia.simplecashier.module.Receipt;
import com.dalnolia.simplecashier.ui.ReceiptDetailsRVAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ReceiptDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    private ArrayList<Item> itemsArrayList;
    private Converter converter;
    private RecyclerView recyclerView;
    private View bottomSheetTextView;
    private BottomSheetBehavior bottomSheetBehavior;
    private ReceiptDetailsRVAdapter receiptDetailsRVAdapter;
    private TextView emptyMassageTextView;
    private Intent intent;
    private Receipt receipt;
    /**
     * Shows exactly two decimals with at least one integer digit, so 7.5 shows as "7.50" and 0 as
     * "0.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    private TextView totalTextView;
    private TextView totalItemsTextView;
    private TextView totalQuantityTextView;
    private TextView receivedTextView;
    private TextView changeTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_details);

        intent = getIntent();
        // Read before anything else, since getReceiptDetail and all the summary lines use it.
        receipt = intent.getParcelableExtra("receipt");
        recyclerView = findViewById(R.id.receipt_details_recycler_view);
        emptyMassageTextView = findViewById(R.id.no_details_text_view);
        bottomSheetTextView = findViewById(R.id.bottom_sheet_text_view);
        changeTextView = findViewById(R.id.change_textView);
        receivedTextView = findViewById(R.id.received_textView);
        totalTextView = findViewById(R.id.total_text_view);
        totalItemsTextView = findViewById(R.id.total_items_text_view);
        totalQuantityTextView = findViewById(R.id.total_quantity_text_view);
        converter = new Converter(getApplicationContext());

        // The items are copied into this activity's own list before being handed to the adapter.
        itemsArrayList = new ArrayList<>(converter.getReceiptDetail(receipt));

        receiptDetailsRVAdapter = new ReceiptDetailsRVAdapter(itemsArrayList);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(receiptDetailsRVAdapter);

        //Set up the BottomSheetBehavior
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetTextView);
        // The sheet starts hidden; only onClick expands it.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        // Either the list or the empty message is visible, never both, so the click target below
        // is reachable only when the receipt has no items.
        if (receiptDetailsRVAdapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyMassageTextView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyMassageTextView.setVisibility(View.GONE);
        }

        emptyMassageTextView.setOnClickListener(this);

        // Each line is a string-resource label followed by the value. Money amounts go through
        // decimalFormat, and counts are shown as plain integers.
        changeTextView.setText(getString(R.string.change_n) + decimalFormat.format(receipt.getChange()));
        receivedTextView.setText(getString(R.string.received_n) + decimalFormat.format(receipt.getReceived()));
        totalTextView.setText(getString(R.string.total_n) + decimalFormat.format(receipt.getTotal()));
        totalItemsTextView.setText(getString(R.string.total_items_n) + Integer.toString(receipt.getTotalItems()));
        totalQuantityTextView.setText(getString(R.string.total_quantity_n) + Integer.toString(receipt.getTotalQuantity()));

    }

    @Override
    public void onClick(View v) {
        // Only the empty-message view registers this activity as its listener, so only that id is
        // handled.
        switch (v.getId()) {
            case R.id.no_details_text_view:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first hides an expanded sheet; in any other state it falls through to the normal
        // back behavior.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            super.onBackPressed();
        }
    }
}
