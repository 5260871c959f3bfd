/*
 * Shows the sale's cart as a vertical list backed by the activity-scoped view model, and swaps to
 * an empty-cart message when the cart has no items. The fragment seeds its adapter from a copy of
 * the view model's current items. It then observes the view model's current-items LiveData, and on
 * each change it picks list or message, refreshes its own copy and hands the new items to the
 * adapter.
 */
package com.dalnolia.simplecashier.ui.mainActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnolia.simplecashier.R;
import com.dalnolia.simplecashier.module.Item;
import com.dalnolia.simplecashier.ui.ReceiptDetailsRVAdapter;

import java.util.ArrayList;

public class CartFragment extends Fragment {

    private MainActivityViewModel mainActivityViewModel;

    private ArrayList<Item> itemsArrayList;

    private RecyclerView recyclerView;
    private ReceiptDetailsRVAdapter receiptDetailsRVAdapter;
    private FrameLayout emptyCartMassageFrameLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cart_fragment,container,false);

        // Scoping the provider to the activity gives this fragment the same view model instance
        // that MainActivity and the checkout dialog use, so items added from the items tab reach
        // this list.
        mainActivityViewModel = new ViewModelProvider(getActivity()).get(MainActivityViewModel.class);
        itemsArrayList = new ArrayList<>(mainActivityViewModel.getItemsArrayList());

        emptyCartMassageFrameLayout = view.findViewById(R.id.empty_cart_message_view);
        recyclerView = view.findViewById(R.id.recycler_view_cart_fragment);
        receiptDetailsRVAdapter = new ReceiptDetailsRVAdapter(itemsArrayList);

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(receiptDetailsRVAdapter);

        // Observing with the view lifecycle owner stops updates once this view is destroyed, so
        // the callback never touches views from an earlier inflation; LiveData also delivers its
        // current value on start, which sets the initial list-or-message state.
        mainActivityViewModel.getCurrentItemsArrayList().observe(getViewLifecycleOwner(), new Observer<ArrayList<Item>>() {
            @Override
            public void onChanged(ArrayList<Item> items) {
                // detect the items arrayList size to notify the user that his cart is empty
                if(items.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    emptyCartMassageFrameLayout.setVisibility(View.VISIBLE);
                }
                else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyCartMassageFrameLayout.setVisibility(View.GONE);
                }
                // Refills the fragment's copy in place rather than replacing it, so the list
                // handed to the adapter at creation stays in step with the view model.
                itemsArrayList.clear();
                itemsArrayList.addAll(items);
                receiptDetailsRVAdapter.updateItemsArrayList(items);
            }
        });
        return view;
    }
}
