/*
 * Keeps the running state of the current sale and publishes it to observers through LiveData.
 * setItem merges an item into the list, updates the totals and pushes every value to its LiveData,
 * and wipeStatusData resets all of it the same way. initializeData pushes the starting values,
 * because a fresh MutableLiveData holds null until it is set. Received cash is kept only as a
 * plain field and is read back through getChange.
 */
package com.dalnolia.simplecashier.ui.mainActivity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalnolia.simplecashier.module.Item;

import java.util.ArrayList;

public class MainActivityViewModel extends ViewModel {
    /**
     * Holds one entry per distinct item name. The same instance is handed to the list LiveData and
     * returned by getItemsArrayList, so callers share it.
     */
    private ArrayList<Item> itemsArrayList = new ArrayList<>();
    private float total;
    private float received;
    private int totalItems;
    private int totalQuantity;

    //MutableLiveData
    private MutableLiveData<ArrayList<Item>> itemsListViewMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<Float> totalMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> totalItemsMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> totalQuantityMutableLiveData = new MutableLiveData<>();

    public void initializeData(){
        itemsListViewMutableLiveData.setValue(itemsArrayList);
        totalMutableLiveData.setValue(total);
        totalItemsMutableLiveData.setValue(totalItems);
        totalQuantityMutableLiveData.setValue(totalQuantity);
    }

    /**
     * Items are matched by name only. A repeat calls setQuantity on the entry already in the list
     * and does not store the passed object; otherwise the passed object gets setQuantity and is
     * appended. In both cases total grows by the passed item's price, so adding a 2.5 item twice
     * gives one entry, totalItems 1, totalQuantity 2 and total 5.0.
     */
    public void setItem(Item item){
        boolean itemExits = false;
        if(itemsArrayList.size() != 0){
            for(int i = 0 ; i < itemsArrayList.size() ; i++){
                if(itemsArrayList.get(i).getName().equals(item.getName())){
                    itemsArrayList.get(i).setQuantity();
                    itemExits = true;
                    break;
                }
            }
            if(!itemExits){
                item.setQuantity();
                itemsArrayList.add(item);
            }
        }else{
            item.setQuantity();
            itemsArrayList.add(item);
        }
        total+=item.getPrice();
        // totalItems counts distinct entries, while totalQuantity counts every call.
        totalItems = itemsArrayList.size();
        totalQuantity++;
        totalMutableLiveData.setValue(total);
        totalItemsMutableLiveData.setValue(totalItems);
        totalQuantityMutableLiveData.setValue(totalQuantity);
        itemsListViewMutableLiveData.setValue(itemsArrayList);
    }

    public float getTotal() {
        return total;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public float getReceived() {
        return received;
    }

    /**
     * The result is negative when less was received than the total; for example, received 10 on a
     * total of 12.5 gives -2.5.
     */
    public float getChange(){
        return getReceived() - getTotal();
    }

    public void setReceived(float received) {
        this.received = received;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public ArrayList<Item> getItemsArrayList() {
        return itemsArrayList;
    }

    public LiveData<Float> getCurrentTotal(){
        return totalMutableLiveData;
    }
    public LiveData<Integer> getCurrentTotalItems(){
        return totalItemsMutableLiveData;
    }
    public LiveData<Integer> getCurrentTotalQuantity(){
        return totalQuantityMutableLiveData;
    }

    public LiveData<ArrayList<Item>> getCurrentItemsArrayList(){
        return itemsListViewMutableLiveData;
    }

    public void wipeStatusData(){
        itemsArrayList.clear();
        // The chained assignment zeroes every field, with the int 0 widening to 0f for the float
        // fields. received is reset here, although setItem never touches it.
        total = received = totalItems = totalQuantity = 0;
        totalMutableLiveData.setValue(total);
        totalItemsMutableLiveData.setValue(totalItems);
        totalQuantityMutableLiveData.setValue(totalQuantity);
        itemsListViewMutableLiveData.setValue(itemsArrayList);
    }
}
