package com.dalnolia.simplecashier;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoEditor {

    /**
     * Re-encodes the source as JPEG at the given quality, 0 to 100, and replaces any existing
     * contents of toFile.
     */
    public void compressAndCopyImage(File fromFile, File toFile, int quality) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(fromFile.getAbsolutePath());

        toFile.createNewFile();

        FileOutputStream fileOutputStream = new FileOutputStream(toFile);
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
        fileOutputStream.flush();
        fileOutputStream.close();
    }
}
