/*
 * A form screen that builds a new Item from a name, price, description, barcode and an optional
 * picked image, then stores it through Converter. A text watcher keeps the Add button enabled only
 * while name and price are non-empty. The image button either opens the gallery picker or asks for
 * storage read permission. The picked image's file path is resolved through MediaStore, kept in
 * imageSource, and carried across activity recreation in the saved instance state. On Add, the
 * image is compressed into the app's items picture folder, the item is inserted and the form is
 * reset.
 */
package com.dalnolia.simplecashier.ui.addItemActivity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dalnolia.simplecashier.Converter;
import com.dalnolia.simplecashier.PhotoEditor;
import com.dalnolia.simplecashier.R;
import com.dalnolia.simplecashier.module.Item;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.IOException;

public class AddItemActivity extends AppCompatActivity implements View.OnClickListener {
    protected TextInputLayout textInputName, textInputPrice, textInputDescription, textInputBarcode;
    protected Converter converter;
    protected Button btnAdd;
    protected ImageButton imageButton;
    /**
     * Both are 1, but they arrive through different callbacks (onActivityResult and
     * onRequestPermissionsResult), so they never collide.
     */
    private final int PICK_IMAGE_REQUEST = 1, STORAGE_PERMISSION_CODE = 1;
    /**
     * A null imageSource means no image is chosen. It is set by onActivityResult or restored state
     * and cleared after a save that copied it.
     */
    private File imageSource = null, itemsImageDirectory;
    private PhotoEditor photoEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factory_item);
        textInputName = findViewById(R.id.name_TextInputLayout);
        textInputPrice = findViewById(R.id.price_TextInputLayout);
        textInputDescription = findViewById(R.id.description_TextInputLayout);
        textInputBarcode = findViewById(R.id.barcode_TextInputLayout);
        imageButton = findViewById(R.id.image_button);

        btnAdd = findViewById(R.id.btn_ok);
        btnAdd.setText("Add");
        // The button starts disabled because the watcher only runs on text changes, and the
        // required fields are empty at start.
        btnAdd.setEnabled(false);

        // Only the name and price are watched, since only they are required.
        textInputName.getEditText().addTextChangedListener(textWatcher);
        textInputPrice.getEditText().addTextChangedListener(textWatcher);

        btnAdd.setOnClickListener(this);
        imageButton.setOnClickListener(this);

        converter = new Converter(getApplicationContext());
        photoEditor = new PhotoEditor();
        // The folder is resolved once here and reused for every saved image.
        itemsImageDirectory = getItemsImageDir();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.btn_ok:
                Item item = new Item();
                // Name, description and barcode are trimmed. The price is passed to Float.valueOf
                // as typed, and Float.valueOf ignores surrounding whitespace itself, so " 2.5 "
                // parses as 2.5.
                item.setName(textInputName.getEditText().getText().toString().trim());
                // The price text must parse as a float. The enabled button only guarantees that it
                // is non-empty, so other text is marked on the field and nothing is saved.
                try {
                    item.setPrice(Float.valueOf(textInputPrice.getEditText().getText().toString()));
                } catch (NumberFormatException e) {
                    textInputPrice.setError("Invalid price");
                    return;
                }
                item.setDescription(textInputDescription.getEditText().getText().toString().trim());
                item.setBarcode(textInputBarcode.getEditText().getText().toString().trim());
                // The path stays "default", which the list adapters show as the placeholder,
                // unless an image copy succeeds below.
                item.setImagePath("default");
                if (imageSource != null){
                    // The name is a dot followed by the current time in milliseconds, which makes
                    // it a hidden file name inside the items folder.
                    File imageDestination = new File(itemsImageDirectory,"."+System.currentTimeMillis());
                    try {
                        // The item is inserted only after the copy succeeds. On IOException
                        // nothing is saved, and the fields and the picked image are kept.
                        photoEditor.compressAndCopyImage(imageSource,imageDestination,30);
                        item.setImagePath(imageDestination.getAbsolutePath());
                        converter.insertItem(item);
                        Toast.makeText(this, "The item has added successfully!", Toast.LENGTH_LONG).show();
                        // Cleared so the next item does not reuse this image.
                        imageSource = null;
                    } catch (IOException e) {
                        Toast.makeText(this, "Error copy process", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        return;
                    }
                }else {
                    converter.insertItem(item);
                    Toast.makeText(this, "The item has added successfully!", Toast.LENGTH_LONG).show();
                }

                // Clearing the fields fires the watcher, which disables Add again and leaves both
                // name and price marked "Required" after a successful save.
                textInputName.getEditText().getText().clear();
                textInputPrice.getEditText().getText().clear();
                textInputDescription.getEditText().getText().clear();
                textInputBarcode.getEditText().getText().clear();
                // Puts back the placeholder icon that a picked image preview had replaced.
                imageButton.setImageResource(R.drawable.ic_add_image);
                break;
            case R.id.image_button:
                // Without permission the picker is not opened. onRequestPermissionsResult only
                // shows a toast, so after granting the user has to tap the image button again.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED){
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    String[] mimeTypes = {"image/jpeg","image/png"};
                    intent.putExtra(Intent.EXTRA_MIME_TYPES,mimeTypes);
                    startActivityForResult(intent,PICK_IMAGE_REQUEST);
                }else {
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},STORAGE_PERMISSION_CODE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, including a cancelled pick, shows the toast whatever the
        // request code, and any earlier imageSource is kept.
        if (resultCode == RESULT_OK){
            if (requestCode == PICK_IMAGE_REQUEST){
                Uri uri = data.getData();
                // The preview is shown from the URI first and is reset below if no file path can
                // be found.
                imageButton.setImageURI(uri);
                // The MediaStore DATA column holds a file path. getColumnIndex returns -1 when the
                // provider has no such column.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri,filePathColumn,null,null,null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String columnString = columnIndex == -1 ? null : cursor.getString(columnIndex);
                // The cursor is closed before branching, so no path through the method leaves it
                // open.
                cursor.close();
                if (columnString == null){
                    // Without a file path the image can't be copied, so none is picked.
                    imageButton.setImageResource(R.drawable.ic_add_image);
                    imageSource = null;
                    Toast.makeText(this, "No image has picked", Toast.LENGTH_LONG).show();
                    return;
                }
                // Only a real file path is stored, because the later copy reads from a File.
                imageSource = new File(columnString);
            }
        }else {
            Toast.makeText(this, "No image has picked", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_CODE){
            // grantResults can be empty when the request is interrupted, so the length is checked
            // before reading it.
            if (grantResults.length >0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Toast.makeText(this, "permission granted", Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // "empty" is the marker for no image, because the saved state holds a string in either
        // case.
        if (imageSource == null){
            outState.putString("imagePath","empty");
        }else {
            outState.putString("imagePath",imageSource.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String imagePath = savedInstanceState.getString("imagePath");
        // After recreation this restores both the preview and imageSource, so Add can still copy
        // the image picked before.
        if (imagePath.equals("empty")){
            return;
        }else {
            Uri uri = Uri.parse(savedInstanceState.getString("imagePath"));
            imageButton.setImageURI(uri);
            imageSource = new File(savedInstanceState.getString("imagePath"));
        }
    }

    /**
     * A field initializer runs before onCreate, so the watcher already exists when onCreate
     * registers it.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields are reread on every change, because the watcher is shared and does not
            // know which field fired.
            String name = textInputName.getEditText().getText().toString().trim();
            String price = textInputPrice.getEditText().getText().toString().trim();
            // When the button is disabled, each field gets its own error or has it cleared, so
            // only the empty field is marked.
            if (name.length() == 0 || price.length() == 0){
                btnAdd.setEnabled(false);
                if (name.length() == 0){
                    textInputName.setError("Required");
                }else {
                    textInputName.setError(null);
                }
                if (price.length() == 0){
                    textInputPrice.setError("Required");
                }else {
                    textInputPrice.setError(null);
                }
            }else {
                // Both fields are filled, so both errors are cleared and Add is allowed.
                btnAdd.setEnabled(true);
                textInputName.setError(null);
                textInputPrice.setError(null);
            }
        }
    };

    private File getItemsImageDir(){
        // The folder is "items" inside the app-specific external Pictures directory.
        File imageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + "items");
        if (!imageDir.exists()){
            // The .nomedia file is created only when the folder is first made. If creating it
            // fails, the error is only logged and the folder is still returned.
            imageDir.mkdir();
            // keeps the item images out of the media scanner
            File nomediaFile = new File(imageDir,".nomedia");
            try {
                nomediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imageDir;
    }
}
