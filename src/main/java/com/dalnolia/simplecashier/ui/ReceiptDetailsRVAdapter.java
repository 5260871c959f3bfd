/*
 * Lists a receipt's Items, each row showing the image, the name, a "quantity X price" line and the
 * line total, with the money values formatted to two decimals. Like the grid adapter, it works on
 * a private copy of the list that updateItemsArrayList refills. No click handling is attached.
 */
package com.dalnolia.simplecashier.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalnolia.simplecashier.R;
import com.dalnolia.simplecashier.module.Item;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ReceiptDetailsRVAdapter extends RecyclerView.Adapter<ReceiptDetailsRVAdapter.ViewHolder> {
    private ArrayList<Item> itemArrayList;
    /**
     * "#0.00" always gives two decimals and at least one integer digit, so 3.5 becomes "3.50" and
     * 0.25 stays "0.25".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    public ReceiptDetailsRVAdapter(ArrayList<Item> itemArrayList){this.itemArrayList = new ArrayList<>(itemArrayList);}

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_receipt_layout,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Item item = itemArrayList.get(position);
        // As in the grid adapter, "default" means the bundled placeholder image, and any other
        // path goes through Glide.
        if (item.getImagePath().equals("default")){
            holder.imageView.setImageResource(R.drawable.item_default_image);
        }else {
            Glide.with(holder.nameTextView.getContext())
                    .load(item.getImagePath())
                    .thumbnail(1.0f)
                    .into(holder.imageView);
        }
        holder.nameTextView.setText(item.getName());
        // For example, quantity 3 at price 2.5 gives "3 X 2.50".
        holder.quantityTextView.setText(Integer.toString(item.getQuantity())+" X "+decimalFormat.format(item.getPrice()));
        // The product is computed before formatting, so 3 × 2.5 = 7.5 is shown as "7.50". Any tiny
        // float error is hidden by the two-decimal rounding.
        holder.totalTextView.setText(decimalFormat.format((item.getPrice()*item.getQuantity())));
    }

    @Override
    public int getItemCount() {
        return itemArrayList.size();
    }

    /**
     * Static, so a holder keeps no reference to the adapter. It only caches the four views for
     * binding.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView imageView;
        public TextView nameTextView, quantityTextView, totalTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.receipt_image_view);
            nameTextView = itemView.findViewById(R.id.receipt_name_text_view);
            quantityTextView = itemView.findViewById(R.id.receipt_quantity_text_view);
            totalTextView = itemView.findViewById(R.id.receipt_total_text_view);
        }

    }

    /**
     * Replaces the internal copy's contents, then rebinds all rows.
     */
    public void updateItemsArrayList(ArrayList<Item> items){
        this.itemArrayList.clear();
        itemArrayList.addAll(items);
        notifyDataSetChanged();
    }


}
