/*
 * Robolectric tests of the add-item form. They cover saving an item with the default image and
 * resetting the form, the required-field and price checks that gate the button, and the image path
 * from permission request through picker result to a JPEG copy in the app's pictures folder. Each
 * test builds a fresh activity and reads stored rows back through a Converter, so storage is
 * checked directly. The helpers fake the gallery: pick answers the picker with one fixed content
 * Uri and a cursor whose DATA column reports a chosen path, and open supplies the bytes the
 * content resolver streams for that Uri.
 */
package com.dalnolia.simplecashier;

import static com.dalnolia.simplecashier.MainActivityTest.idle;
import static com.dalnolia.simplecashier.MainActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnolia.simplecashier.module.Item;
import com.dalnolia.simplecashier.ui.addItemActivity.AddItemActivity;
import com.dalnolia.simplecashier.ui.mainActivity.MainActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AddItemActivityTest {

    /**
     * The cursor and the input stream supplier are both registered against this Uri, so the path
     * lookup and the byte read describe the same picked image.
     */
    private static final Uri PICKED = Uri.parse("content://gallery/images/7");

    @Test
    public void addSavesTheItemWithTheDefaultImageAndClearsTheForm() {
        AddItemActivity activity = Robolectric.buildActivity(AddItemActivity.class).setup().get();
        // The spaces around the name show that saving trims it, giving "Tea". The untouched
        // description is stored as an empty string.
        type(activity, R.id.name_TextInputLayout, " Tea ");
        type(activity, R.id.price_TextInputLayout, "2.5");
        type(activity, R.id.barcode_TextInputLayout, "0111");
        activity.findViewById(R.id.btn_ok).performClick();

        assertEquals("The item has added successfully!", ShadowToast.getTextOfLatestToast());
        Item saved = new Converter(activity).getAllAvailableItems().get(0);
        assertEquals("Tea", saved.getName());
        assertEquals(2.5f, saved.getPrice(), 0.001);
        assertEquals("", saved.getDescription());
        assertEquals("0111", saved.getBarcode());
        // No image was picked, so the stored path falls back to the "default" marker.
        assertEquals("default", saved.getImagePath());
        // After saving, the name and price are blank again, so the watchers disable the button.
        assertEquals("", field(activity, R.id.name_TextInputLayout).getEditText().getText().toString());
        assertFalse(activity.findViewById(R.id.btn_ok).isEnabled());

        // A newly started main screen lists the saved item, so the row reached the storage the
        // grid reads from.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView grid = main.findViewById(R.id.recycler_view_items_fragment);
        assertEquals("Tea", text(grid.getChildAt(0), R.id.item_text));
    }

    @Test
    public void nameAndPriceAreRequired() {
        AddItemActivity activity = Robolectric.buildActivity(AddItemActivity.class).setup().get();
        View add = activity.findViewById(R.id.btn_ok);
        assertFalse(add.isEnabled());

        type(activity, R.id.name_TextInputLayout, "Tea");
        // Filling one field flags the other, still empty, field as "Required" while the filled one
        // shows no error.
        assertFalse(add.isEnabled());
        assertNull(field(activity, R.id.name_TextInputLayout).getError());
        assertEquals("Required", field(activity, R.id.price_TextInputLayout).getError());

        type(activity, R.id.price_TextInputLayout, "2");
        assertTrue(add.isEnabled());
        assertNull(field(activity, R.id.price_TextInputLayout).getError());

        // Whitespace alone counts as empty: the name is flagged and the button disables, while the
        // filled price carries no error.
        type(activity, R.id.name_TextInputLayout, "  ");
        assertFalse(add.isEnabled());
        assertEquals("Required", field(activity, R.id.name_TextInputLayout).getError());
        assertNull(field(activity, R.id.price_TextInputLayout).getError());

        // a price that is no number keeps the form and saves nothing
        type(activity, R.id.name_TextInputLayout, "Tea");
        // A lone "." is not empty but fails float parsing, so the click sets an error instead of
        // saving.
        type(activity, R.id.price_TextInputLayout, ".");
        add.performClick();
        assertEquals("Invalid price", field(activity, R.id.price_TextInputLayout).getError());
        assertEquals("Tea", field(activity, R.id.name_TextInputLayout).getEditText().getText().toString());
        assertTrue(new Converter(activity).getAllAvailableItems().isEmpty());
    }

    @Test
    public void pickedImageIsAskedForCompressedIntoTheItemsFolderAndSurvivesRecreation() throws Exception {
        ActivityController<AddItemActivity> controller = Robolectric.buildActivity(AddItemActivity.class).setup();
        AddItemActivity activity = controller.get();

        // without the permission, the button asks for it
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.image_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Answers the request as the system would after the user refuses; the activity reports it
        // with a toast.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("permission denied", ShadowToast.getTextOfLatestToast());

        // with it, the picker opens
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A real 40 by 30 PNG on disk, so the path the cursor reports decodes and its size can be
        // checked later.
        File photo = new File(activity.getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        // Opening PICKED through the content resolver now streams this file's bytes.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(PICKED, () -> open(photo));
        pick(activity, photo.getAbsolutePath());
        // The button now shows the picked image at its own width of 40 pixels.
        assertEquals(40, ((ImageButton) activity.findViewById(R.id.image_button)).getDrawable().getIntrinsicWidth());

        // a cancelled pick keeps the earlier choice, and so does recreating the screen
        activity.findViewById(R.id.image_button).performClick();
        // Opens the picker again and returns a cancel; the toast shows nothing new was taken.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("No image has picked", ShadowToast.getTextOfLatestToast());
        // The save below runs on the recreated instance, so the copy it writes shows the earlier
        // pick outlived the recreation.
        activity = controller.recreate().get();

        type(activity, R.id.name_TextInputLayout, "Tea");
        type(activity, R.id.price_TextInputLayout, "2.5");
        activity.findViewById(R.id.btn_ok).performClick();

        File folder = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "items");
        // The items folder holds a .nomedia marker next to the copies.
        assertTrue(new File(folder, ".nomedia").exists());
        ArrayList<Item> items = new Converter(activity).getAllAvailableItems();
        // The stored image path is the copied file's path, not the content Uri.
        File copy = new File(items.get(0).getImagePath());
        assertEquals(folder, copy.getParentFile());
        byte[] jpeg = Files.readAllBytes(copy.toPath());
        // Every JPEG starts with the bytes 0xFF 0xD8, so the PNG was re-encoded rather than copied
        // byte for byte.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // The copy keeps the source height of 30.
        assertEquals(30, BitmapFactory.decodeFile(copy.getPath()).getHeight());
    }

    @Test
    public void imagesThatCannotBeCopiedSaveNothing() throws Exception {
        AddItemActivity activity = Robolectric.buildActivity(AddItemActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File notes = new File(activity.getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), "tea".getBytes());
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(PICKED, () -> open(notes));
        // a gallery that knows no file for the picked image
        pick(activity, null);
        // A null DATA path is treated the same as no pick.
        assertEquals("No image has picked", ShadowToast.getTextOfLatestToast());

        // a file that is no image keeps the form as it was typed; as on a device, it decodes to null
        pick(activity, notes.getAbsolutePath());
        // This is turned off only after the pick and before saving, so it is the decode done for
        // the copy that returns null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        type(activity, R.id.name_TextInputLayout, "Tea");
        type(activity, R.id.price_TextInputLayout, "2.5");
        activity.findViewById(R.id.btn_ok).performClick();

        // The failed copy is reported with a toast instead of the success message.
        assertEquals("Error copy process", ShadowToast.getTextOfLatestToast());
        assertTrue(new Converter(activity).getAllAvailableItems().isEmpty());
        assertEquals("Tea", field(activity, R.id.name_TextInputLayout).getEditText().getText().toString());
        File folder = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "items");
        // No partial copy is left beside the .nomedia marker.
        assertArrayEquals(new String[]{".nomedia"}, folder.list());
    }

    // The picker answers with a gallery's content Uri, whose DATA column names the file.
    private static void pick(AddItemActivity activity, String path) {
        activity.findViewById(R.id.image_button).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The click must have launched a gallery pick filtered to images.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Registered after the click but before the result is delivered, so the activity's query
        // for PICKED finds this cursor.
        shadowOf(activity.getContentResolver()).setCursor(PICKED, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String columnName) {
                // Only the DATA column exists at index 0; any other name returns -1, as a real
                // cursor does for an unknown column.
                return MediaStore.Images.Media.DATA.equals(columnName) ? 0 : -1;
            }

            @Override
            public String getString(int columnIndex) {
                return path;
            }

            @Override
            public void close() {
            }
        });
        // Delivers a successful result whose data is PICKED, which the activity then resolves
        // through the cursor above.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PICKED));
    }

    /**
     * Wraps the checked IOException so the call fits inside the supplier lambdas given to
     * registerInputStreamSupplier.
     */
    private static InputStream open(File file) {
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static TextInputLayout field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void type(Activity activity, int id, String text) {
        // Setting the text fires the form's text watchers, so validation runs as if the user had
        // typed.
        field(activity, id).getEditText().setText(text);
    }
}
