package com.dalnolia.simplecashier.ui.editItemActivity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dalnolia.simplecashier.R;
import com.dalnolia.simplecashier.module.Item;
import com.dalnolia.simplecashier.ui.addItemActivity.AddItemActivity;

/**
 * The item form filled with one stored item, whose button saves the changed name, price,
 * description and barcode. It must be started with an "itemId" extra.
 */
public class EditItemActivity extends AddItemActivity {
    private Item item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = converter.getAvailableItem(getIntent().getIntExtra("itemId", 0));

        btnAdd.setText("Update");
        // The image path stays as it was, so the image is shown but can't be picked again.
        imageButton.setEnabled(false);
        if (item.getImagePath().equals("default")) {
            imageButton.setImageResource(R.drawable.item_default_image);
        } else {
            imageButton.setImageURI(Uri.parse(item.getImagePath()));
        }

        // Filling the fields fires the watcher, which enables the button.
        textInputName.getEditText().setText(item.getName());
        textInputPrice.getEditText().setText(String.valueOf(item.getPrice()));
        textInputDescription.getEditText().setText(item.getDescription());
        textInputBarcode.getEditText().setText(item.getBarcode());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            item.setName(textInputName.getEditText().getText().toString().trim());
            try {
                item.setPrice(Float.valueOf(textInputPrice.getEditText().getText().toString()));
            } catch (NumberFormatException e) {
                textInputPrice.setError("Invalid price");
                return;
            }
            item.setDescription(textInputDescription.getEditText().getText().toString().trim());
            item.setBarcode(textInputBarcode.getEditText().getText().toString().trim());
            converter.updateItem(item);
            Toast.makeText(this, "The item has updated successfully!", Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
