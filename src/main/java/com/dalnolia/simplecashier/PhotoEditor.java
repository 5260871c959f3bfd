package com.dalnolia.simplecashier;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoEditor {

    /**
     * Re-encodes the source as JPEG at the given quality, 0 to 100, and replaces any existing
     * contents of toFile. A source that can't be decoded throws IOException.
     */
    public void compressAndCopyImage(File fromFile, File toFile, int quality) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(fromFile.getAbsolutePath());
        // Checked before toFile is touched, so a file that is no image leaves no empty copy.
        if (bitmap == null) {
            throw new IOException("Cannot decode " + fromFile);
        }

        toFile.createNewFile();

        FileOutputStream fileOutputStream = new FileOutputStream(toFile);
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
        fileOutputStream.flush();
        fileOutputStream.close();
    }
}
