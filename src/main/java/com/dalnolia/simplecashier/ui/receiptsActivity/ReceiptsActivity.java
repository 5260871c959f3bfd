/*
 * Lists saved receipts and lets the user narrow them by invoice number. onCreate loads every
 * receipt through Converter into a full list and a working copy, which ReceiptsRVAdapter shows.
 * Each search keystroke runs the filter over the full list, and publishResults refills both the
 * working copy and the adapter's list. Tapping a card sends the receipt at that position, taken
 * from the working copy, to ReceiptDetailsActivity.
 */
package com.dalnolia.simplecashier.ui.receiptsActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnolia.simplecashier.Converter;
import com.dalnolia.simplecashier.R;
import com.dalnolia.simplecashier.module.Receipt;
import com.dalnolia.simplecashier.ui.receiptsDetailsActivity.ReceiptDetailsActivity;

import java.util.ArrayList;

public class ReceiptsActivity extends AppCompatActivity implements Filterable {
    /**
     * This is the unfiltered source for every search and is not changed after onCreate.
     */
    private ArrayList<Receipt> fullReceiptsArrayList;
    /**
     * Mirrors the adapter's contents, so a clicked position indexes the same receipt the card
     * shows.
     */
    private ArrayList<Receipt> currentReceiptsArrayList;
    private Converter converter;
    private ReceiptsRVAdapter recyclerViewAdapter;
    private FrameLayout emptyReceiptsListMessage;
    private TextView emptyMassageTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipts);

        emptyReceiptsListMessage = findViewById(R.id.empty_receipts_message_view);
        emptyMassageTextView = findViewById(R.id.empty_receipts_message_text_view);
        RecyclerView recyclerView = findViewById(R.id.receipt_recycler_view);
        converter = new Converter(getApplicationContext());


        // The lists are copied so that filtering can clear and refill the working list without
        // touching the full one.
        fullReceiptsArrayList = new ArrayList<>(converter.getAllReceipts());
        currentReceiptsArrayList = new ArrayList<>(fullReceiptsArrayList);

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerViewAdapter = new ReceiptsRVAdapter(currentReceiptsArrayList);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(recyclerViewAdapter);

        // Whether the list or the empty-message frame is shown is decided here, from the starting
        // count.
        if (recyclerViewAdapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyReceiptsListMessage.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyReceiptsListMessage.setVisibility(View.GONE);
        }

        recyclerViewAdapter.setOnCardClickListener(new ReceiptsRVAdapter.OnCardClickListener() {
            @Override
            public void onCardClick(int position, String invoice) {
                Intent intent = new Intent(getApplicationContext(), ReceiptDetailsActivity.class);
                // The position comes from the adapter and matches currentReceiptsArrayList because
                // both are refilled from the same filter result. The receipt travels as a
                // parcelable extra under the key "receipt", which ReceiptDetailsActivity reads
                // back.
                intent.putExtra("receipt", currentReceiptsArrayList.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.receipts_activity_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.search_action).getActionView();
        // Number input fits a search by invoice digits.
        searchView.setInputType(InputType.TYPE_CLASS_NUMBER);
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setQueryHint("Invoice");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering runs on every text change, not only on submit. Returning false leaves
                // the SearchView's default handling in place.
                getFilter().filter(newText);
                return false;
            }
        });

        return true;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Under Filter's contract, performFiltering runs off the main thread and publishResults runs
     * back on it, which is why the no-match message goes through runOnUiThread.
     */
    Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            String filterSearchResult = constraint.toString().trim();
            ArrayList<Receipt> filteredReceiptArrayList = new ArrayList<>();
            // A blank or whitespace-only query restores the full list.
            if (constraint == null || filterSearchResult.isEmpty()) {
                filteredReceiptArrayList.addAll(fullReceiptsArrayList);
            } else {
                for (Receipt receipt : fullReceiptsArrayList) {
                    // This is a substring match, so the query "12" keeps invoices such as "12",
                    // "312" and "1205".
                    if (receipt.getInvoice().contains(filterSearchResult)) {
                        filteredReceiptArrayList.add(receipt);
                    }
                }
                // With no matches, the empty message text switches to no_result, on the main
                // thread, since this method runs on the filter's own thread.
                if (filteredReceiptArrayList.size() == 0) {
                    runOnUiThread(() -> emptyMassageTextView.setText(getString(R.string.no_result)));
                }
            }
            FilterResults filterResults = new FilterResults();

            filterResults.values = filteredReceiptArrayList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            currentReceiptsArrayList.clear();
            // Clearing and refilling in place keeps the same list instance that the card click
            // listener reads from.
            currentReceiptsArrayList.addAll((ArrayList<Receipt>) results.values);
            // Copies the result into the adapter's own list and redraws all rows.
            recyclerViewAdapter.updateReceiptsArrayList(currentReceiptsArrayList);
        }
    };

}
