/*
 * Adapts a list of items to rows of a ListView, each showing an image, the name, "quantity X
 * price" and the line total. The adapter keeps its own copy of the list, which getCount, getItem,
 * getItemId and getView all read. updateItemsArrayList replaces that copy's contents and notifies
 * the view so it redraws. Row views are inflated once and then reused through a holder stored in
 * each row's tag.
 */
package com.dalnolia.simplecashier.ui.mainActivity;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnolia.simplecashier.R;
import com.dalnolia.simplecashier.module.Item;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ListViewAdapter extends BaseAdapter {

    private Context activityContext;
    private ArrayList<Item> itemsArrayList;
    private DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    // Constructor
    ListViewAdapter(Context current, ArrayList<Item> items) {
        activityContext = current;
        // Copies the list, so later changes to the caller's list appear only after
        // updateItemsArrayList is called.
        itemsArrayList = new ArrayList<>(items);
    }

    @Override
    public int getCount() {
        return itemsArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemsArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the item's own id as the row id, so a row is identified by its item rather than by
        // its position.
        return itemsArrayList.get(position).getId();
    }


    // Create a class to improve the performance of the view
    private class ViewHolder {
        ImageView imageView;
        TextView nameTextView;
        TextView quantityTextView;
        TextView totalTextView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = new ViewHolder();

        // A null convertView means no recycled row is available, so the row is inflated and its
        // child views are cached in the tag; otherwise the cached holder is read back from the
        // tag.
        if (convertView == null) {

            // create new instance of LayoutInflater
            LayoutInflater layoutInflater = (LayoutInflater) activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflate Layout
            convertView = layoutInflater.inflate(R.layout.item_receipt_layout, null);

            viewHolder.imageView = convertView.findViewById(R.id.receipt_image_view);
            viewHolder.nameTextView = convertView.findViewById(R.id.receipt_name_text_view);
            viewHolder.quantityTextView = convertView.findViewById(R.id.receipt_quantity_text_view);
            viewHolder.totalTextView = convertView.findViewById(R.id.receipt_total_text_view);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The string "default" marks an item with no chosen picture and selects the bundled image;
        // any other path is parsed as a URI.
        if(itemsArrayList.get(position).getImagePath().equals("default")){
            viewHolder.imageView.setImageResource(R.drawable.item_default_image);
        }else{
            Uri uri = Uri.parse(itemsArrayList.get(position).getImagePath());
            viewHolder.imageView.setImageURI(uri);
        }
        viewHolder.nameTextView.setText(itemsArrayList.get(position).getName());
        int quantity = itemsArrayList.get(position).getQuantity();
        float price = itemsArrayList.get(position).getPrice();
        // The price prints as a raw float while the total uses two decimals: quantity 3 at price
        // 2.5 shows "3 X 2.5" and "7.50".
        viewHolder.quantityTextView.setText(quantity + " X " + price);
        viewHolder.totalTextView.setText(decimalFormat.format(quantity * price));


        return convertView;
    }

    /**
     * Clears and refills the adapter's own list instead of swapping the reference, then triggers a
     * redraw.
     */
    public void updateItemsArrayList(ArrayList<Item> itemsArrayList) {
        this.itemsArrayList.clear();
        this.itemsArrayList.addAll(itemsArrayList);
        notifyDataSetChanged();
    }

}
