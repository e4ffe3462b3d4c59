/*
 * A fake media provider for Robolectric tests, standing in for the phone's gallery. add writes a
 * small JPEG under external storage, records its path in a static list, and returns a content Uri
 * whose id is the path's 1-based position; call records a path the same way. query reads that list
 * back as rows. The list is static, so it outlasts each provider instance and each test until
 * empty() is called.
 */
package com.solsavan.healthbutler_hnsgat.testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The phone's gallery (the media provider): pictures written to external storage, in the bucket "Camera". */
public class Gallery extends ContentProvider {
    private static final List<String> paths = new ArrayList<>();

    /** The gallery holds no photos, as on a new phone. */
    public static void empty() {
        paths.clear();
    }

    /** Puts a small photo into the gallery; returns its content Uri, as a picker hands it back. */
    public static Uri add(String name) throws Exception {
        // Registers a provider instance under the MediaStore authority, so the returned Uri
        // resolves to this class.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        file.getParentFile().mkdirs();
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // Tints each photo by the count already stored: the first gets red 0, the second red 40.
        photo.eraseColor(Color.rgb(40 * paths.size(), 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        paths.add(file.getPath());
        // The id is the list size after adding, which matches the i + 1 numbering in query.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor c = new MatrixCursor(projection);
        String last = uri.getLastPathSegment();
        for (int i = 0; i < paths.size(); i++) {
            // A digit-only last segment such as .../media/2 picks the single row with id 2. Any
            // other segment, such as the bare collection Uri, returns every row.
            if (!last.matches("\\d+") || Integer.parseInt(last) == i + 1) {
                List<Object> row = new ArrayList<>();
                for (String column : projection) {
                    // Column values follow the projection's order. Any column other than _ID and
                    // DATA gets the bucket name "Camera".
                    row.add(column.equals(MediaStore.Images.Media._ID) ? String.valueOf(i + 1)
                            : column.equals(MediaStore.Images.Media.DATA) ? paths.get(i) : "Camera");
                }
                c.addRow(row);
            }
        }
        return c;
    }

    /** The media scanner: a file the app hands to another program (the camera's output) joins the gallery. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        paths.add(arg);
        Bundle out = new Bundle();
        // The id follows the same numbering as add.
        out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size()));
        return out;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every Uri is reported as a JPEG, whatever it points to.
        return "image/jpeg";
    }
}
