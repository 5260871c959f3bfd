package com.dalnolia.simplecashier.ui.mainActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnolia.simplecashier.Converter;
import com.dalnolia.simplecashier.R;
import com.dalnolia.simplecashier.module.Item;
import com.dalnolia.simplecashier.ui.ItemsGridRVAdapter;

import java.util.ArrayList;

/**
 * Grid of the available items. Tapping one adds a new Item built from it to the shared cart in the
 * view model.
 */
public class ItemsFragment extends Fragment {

    private ArrayList<Item> itemsArrayList;
    private RecyclerView recyclerView;
    private ItemsGridRVAdapter gridRVAdapter;
    private MainActivityViewModel mainActivityViewModel;
    private Converter converter;
    private FrameLayout emptyItemsMassageFrameLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate the items fragment layout
        View view = inflater.inflate(R.layout.items_fragment, container, false);

        // The application context keeps the converter from holding the fragment or the activity.
        converter = new Converter(view.getContext().getApplicationContext());
        // This same list is passed to the adapter below, and onResume refills it.
        itemsArrayList = new ArrayList<>(converter.getAllAvailableItems());

        // share the view model between this fragment and the main activity
        mainActivityViewModel = new ViewModelProvider(getActivity()).get(MainActivityViewModel.class);

        recyclerView = view.findViewById(R.id.recycler_view_items_fragment);
        gridRVAdapter = new ItemsGridRVAdapter(itemsArrayList);
        emptyItemsMassageFrameLayout = view.findViewById(R.id.empty_items_message_view_fragment);


        //setting fix size to improve performance
        recyclerView.setHasFixedSize(true);

        //GridLayoutManager Responsible for measuring and positioning item views
        // on a GridLayoutManage
        GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), 3);

        //setting this GridLayoutManager to the RecyclerView
        recyclerView.setLayoutManager(gridLayoutManager);

        //setting adapter
        recyclerView.setAdapter(gridRVAdapter);

        // The position is looked up in itemsArrayList, so that list must stay in the order the
        // adapter shows.
        gridRVAdapter.setOnItemClickListener(new ItemsGridRVAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The cart gets a new Item object, never the instance the grid displays.
                Item item = new Item(itemsArrayList.get(position));
                mainActivityViewModel.setItem(item);
            }
        });

        return view;
    }

    // reload the available items every time the fragment resumes
    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, and chooses grid or message after it, so items added or edited
        // in other activities appear when the user returns here, also when the grid was empty.
        itemsArrayList.clear();
        itemsArrayList.addAll(converter.getAllAvailableItems());
        gridRVAdapter.updateItemsArrayList(itemsArrayList);

        // detect the items arrayList size to notify the user that there is no items
        if (gridRVAdapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyItemsMassageFrameLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyItemsMassageFrameLayout.setVisibility(View.GONE);
        }
    }

}
