/*
 * Shows Items in a RecyclerView, each cell an image plus the item name, and reports taps and long
 * presses to caller-supplied listeners as adapter positions. The adapter works on its own copy of
 * the list, and updateItemsArrayList replaces that copy and redraws every row. Each ViewHolder
 * captures the listeners current when onCreateViewHolder builds it. The setters therefore have to
 * run before the RecyclerView creates its holders, because holders made earlier keep the listeners
 * they got, which may be null.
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

import java.util.ArrayList;

public class ItemsGridRVAdapter extends RecyclerView.Adapter<ItemsGridRVAdapter.ViewHolder> {
    /**
     * Private copy, so later changes to the caller's list show only after updateItemsArrayList.
     */
    private ArrayList<Item> itemsArrayList;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public ItemsGridRVAdapter(ArrayList<Item> itemsArrayList){
        this.itemsArrayList = new ArrayList<>(itemsArrayList);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout,parent,false);
        return new ViewHolder(v,onItemClickListener,onItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Item item = itemsArrayList.get(position);
        // "default" marks an item without a stored image, which gets the bundled drawable. Any
        // other value is treated as a loadable path, and the path must be non-null.
        if (item.getImagePath().equals("default")){
            holder.imageView.setImageResource(R.drawable.item_default_image);
        }else {
            // Glide loads the image off the main thread and puts it into the ImageView. The
            // context is taken from the row's own view.
            Glide.with(holder.textView.getContext())
                    .load(item.getImagePath())
                    .thumbnail(1.0f)
                    .into(holder.imageView);
        }
        holder.textView.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        return itemsArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView imageView;
        public TextView textView;

        public ViewHolder(@NonNull View itemView,final OnItemClickListener listener, final OnItemLongClickListener longClickListener) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_image);
            textView = itemView.findViewById(R.id.item_text);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     if (listener != null){
                         // The position is read at click time rather than bind time, so it stays
                         // correct after rows move. NO_POSITION appears while the holder is being
                         // removed or the data is awaiting layout, and the click is then dropped.
                         int position = getAdapterPosition();
                         if (position != RecyclerView.NO_POSITION){
                             listener.onItemClick(position);
                         }
                     }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null){
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION){
                            longClickListener.onItemLongClickListener(position);
                        }
                    }
                    // A handled long press is consumed, so the ordinary click does not also fire
                    // when the finger lifts; without a listener the click still fires.
                    return longClickListener != null;
                }
            });
        }
    }

    /**
     * Callers receive only the position and look the item up in their own list, which must match
     * the list passed to this adapter.
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    /**
     * This only affects holders created after the call (see the overview).
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemLongClickListener{
        void onItemLongClickListener(int position);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener){
        this.onItemLongClickListener = longClickListener;
    }

    /**
     * Clearing and refilling the internal copy keeps the list object the adapter reads.
     * notifyDataSetChanged rebinds all visible rows because no finer change is known.
     */
    public void updateItemsArrayList(ArrayList<Item> items){
        this.itemsArrayList.clear();
        itemsArrayList.addAll(items);
        notifyDataSetChanged();
    }
}
