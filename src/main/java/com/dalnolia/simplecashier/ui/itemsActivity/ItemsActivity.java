/*
 * Lists every available item from the Converter in a three-column grid backed by one list that the
 * adapter also holds. onCreate only wires the views and listeners. The list is reloaded in
 * onResume and after each confirmed delete, so the positions the listeners receive index the list
 * as last loaded. A tap passes the item's id to the edit form as the "itemId" extra. A long press
 * captures the item at that position before the dialog opens, so the delete acts on that Item
 * object.
 */
package com.dalnolia.simplecashier.ui.itemsActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnolia.simplecashier.Converter;
import com.dalnolia.simplecashier.R;
import com.dalnolia.simplecashier.module.Item;
import com.dalnolia.simplecashier.ui.ItemsGridRVAdapter;
import com.dalnolia.simplecashier.ui.editItemActivity.EditItemActivity;

import java.util.ArrayList;

/**
 * Grid of the available items for editing: a tap opens the item's form, a long press deletes the
 * item after asking.
 */
public class ItemsActivity extends AppCompatActivity {

    /**
     * Shared with the adapter. loadItems clears and refills this same object rather than assigning
     * a new list.
     */
    private ArrayList<Item> itemsArrayList = new ArrayList<>();
    private RecyclerView recyclerView;
    private ItemsGridRVAdapter gridRVAdapter;
    private Converter converter;
    private FrameLayout emptyItemsMassageFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.items_fragment);

        converter = new Converter(getApplicationContext());
        recyclerView = findViewById(R.id.recycler_view_items_fragment);
        emptyItemsMassageFrameLayout = findViewById(R.id.empty_items_message_view_fragment);
        // The list is filled in onResume.
        gridRVAdapter = new ItemsGridRVAdapter(itemsArrayList);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(gridRVAdapter);

        gridRVAdapter.setOnItemClickListener(new ItemsGridRVAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getApplicationContext(), EditItemActivity.class);
                // Only the id crosses to the form, which loads its own copy through the Converter.
                intent.putExtra("itemId", itemsArrayList.get(position).getId());
                startActivity(intent);
            }
        });

        gridRVAdapter.setOnItemLongClickListener(new ItemsGridRVAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClickListener(int position) {
                final Item item = itemsArrayList.get(position);
                new AlertDialog.Builder(ItemsActivity.this)
                        .setTitle("Deleting")
                        .setMessage("Are you sure you want to delete " + item.getName() + "?")
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // item is the object captured when the long press happened, not a
                                // fresh lookup by position.
                                converter.deleteItem(item);
                                // The activity stays in front while the dialog is up, so the grid
                                // and the empty message are refreshed here directly.
                                loadItems();
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .show();
            }
        });
    }

    // reload every time, so an edited item shows its new values on return
    @Override
    protected void onResume() {
        super.onResume();
        loadItems();
    }

    private void loadItems() {
        // Clearing before addAll keeps the list object the adapter was built with and avoids
        // duplicates from the previous load.
        itemsArrayList.clear();
        itemsArrayList.addAll(converter.getAllAvailableItems());
        gridRVAdapter.updateItemsArrayList(itemsArrayList);

        // detect the items arrayList size to notify the user that there is no items
        boolean empty = itemsArrayList.isEmpty();
        // The grid and the empty message swap, so exactly one of them is visible.
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyItemsMassageFrameLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
