/*
 * Binds receipts to cards that show the invoice id and time, and reports card taps to an
 * OnCardClickListener with the adapter position and the invoice text shown. It keeps a private
 * copy of the list it is given, and updateReceiptsArrayList replaces that copy's contents and
 * redraws everything.
 */
package com.dalnolia.simplecashier.ui.receiptsActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnolia.simplecashier.R;
import com.dalnolia.simplecashier.module.Receipt;

import java.util.ArrayList;

public class ReceiptsRVAdapter extends RecyclerView.Adapter<ReceiptsRVAdapter.ViewHolder> {

    private ArrayList<Receipt> receiptsArrayList;
    private OnCardClickListener onCardClickListener;

    public void setOnCardClickListener(OnCardClickListener onCardClickListener) {
        this.onCardClickListener = onCardClickListener;
    }

    public ReceiptsRVAdapter(ArrayList<Receipt> receiptsArrayList) {
        // Because the list is copied, the caller's list and this one can be cleared independently;
        // changes reach the adapter only through updateReceiptsArrayList.
        this.receiptsArrayList = new ArrayList<>(receiptsArrayList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View receiptCardView = inflater.inflate(R.layout.receipt_item_recycler_view, parent, false);
        // The listener is captured when the holder is created, so setOnCardClickListener must run
        // before holders are made. Holders created earlier keep null and ignore taps.
        return new ViewHolder(receiptCardView, onCardClickListener);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView invoiceTextView;
        public TextView invoiceTimeTextView;

        public ViewHolder(View itemView, final OnCardClickListener onCardClickListener) {
            super(itemView);
            invoiceTextView = itemView.findViewById(R.id.invoice_id_text_view);
            invoiceTimeTextView = itemView.findViewById(R.id.invoice_time_text_view);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCardClickListener != null) {
                        // NO_POSITION occurs while the item is being removed or a layout update is
                        // pending; in that case the tap is dropped.
                        int position = getAdapterPosition();
                        // The invoice is read from the bound text view, that is, the value set in
                        // onBindViewHolder.
                        String invoice = invoiceTextView.getText().toString();
                        if (position != RecyclerView.NO_POSITION) {
                            onCardClickListener.onCardClick(position, invoice);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.invoiceTextView.setText(String.valueOf(receiptsArrayList.get(position).getInvoice()));
        holder.invoiceTimeTextView.setText(receiptsArrayList.get(position).getInvoiceTime());
    }

    @Override
    public int getItemCount() {
        return receiptsArrayList.size();
    }

    public interface OnCardClickListener {
        void onCardClick(int position, String invoice);
    }

    public void updateReceiptsArrayList(ArrayList<Receipt> newReceiptArrayList){
        receiptsArrayList.clear();
        receiptsArrayList.addAll(newReceiptArrayList);
        // A full refresh is done because no per-item changes are tracked.
        notifyDataSetChanged();
    }
}
