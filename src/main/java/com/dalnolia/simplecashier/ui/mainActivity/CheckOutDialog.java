/*
 * Asks the cashier to confirm a sale and records it on confirmation. The constructor builds and
 * shows a confirmation alert. The positive button plays a cash-drawer sound and builds a receipt
 * from the view model's received, change, total, item and quantity figures plus a random invoice
 * number. It stores the receipt and its line items through the converter, resets the view model,
 * and then calls the listener so the caller can restore its screen. The view model must be read
 * before wipeStatusData runs, since that call resets the values being recorded.
 */
package com.dalnolia.simplecashier.ui.mainActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dalnolia.simplecashier.Converter;
import com.dalnolia.simplecashier.R;
import com.dalnolia.simplecashier.module.Item;
import com.dalnolia.simplecashier.module.Receipt;

import java.util.ArrayList;
import java.util.Random;

public class CheckOutDialog extends AlertDialog {
    private Converter converter = new Converter(getContext().getApplicationContext());

    protected CheckOutDialog(Context context, MainActivityViewModel mainActivityViewModel, OnConfirmListener onConfirmListener) {
        super(context);

        AlertDialog checkOutDialog = new Builder(context)
                .setTitle("Confirming")
                .setMessage("Are you sure you want to save this invoice?")
                .setCancelable(true)
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Released when the sound ends, so each sale's player is freed.
                        MediaPlayer mediaPlayer = MediaPlayer.create(context,R.raw.open_cashier);
                        // A method reference to release serves as the completion callback, so the
                        // player frees itself after one playback.
                        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                        mediaPlayer.start();

                        Receipt receipt = new Receipt(generateInvoice()
                                , mainActivityViewModel.getReceived()
                                , mainActivityViewModel.getChange()
                                , mainActivityViewModel.getTotal()
                                , mainActivityViewModel.getTotalItems()
                                , mainActivityViewModel.getTotalQuantity());

                        // Copied before the wipe below so the saved details still hold the sold
                        // items.
                        ArrayList<Item> soldItems = new ArrayList<>(mainActivityViewModel.getItemsArrayList());

                        converter.insertReceipt(receipt);
                        converter.insertReceiptDetails(receipt,soldItems);

                        // The reset comes after both inserts; running it earlier would store the
                        // receipt from reset values.
                        mainActivityViewModel.wipeStatusData();

                        Toast.makeText(context,"Receipt has saved",Toast.LENGTH_LONG).show();

                        onConfirmListener.onConfirm();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                }).create();

        checkOutDialog.show();
        // The dialog's buttons exist only after show(), so their colors are applied afterward.
        checkOutDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getColor(R.color.done));
        checkOutDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getColor(R.color.warning));
    }

    /**
     * Draws a random long and negates it when negative, giving a decimal string such as "42" for a
     * draw of -42.
     */
    private String generateInvoice() {
        Random randomGenerator = new Random();
        long invoice = randomGenerator.nextLong();

        if(invoice<0) {
            invoice *= -1;
        }

        return Long.toString(invoice);
    }

    /**
     * Implemented by the caller to reset its checkout layout once the sale has been saved.
     */
    interface OnConfirmListener {
        void onConfirm();
    }
}
