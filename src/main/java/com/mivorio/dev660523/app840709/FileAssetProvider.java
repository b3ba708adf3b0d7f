/*
 * Content provider that serves files from the app's assets, taking the asset name from the URI
 * path without its leading slash. query returns one metadata row: the name and data columns hold
 * the URI's last segment, the MIME type is fixed at image/jpeg, and a size column appears only
 * when the asset's length could be read. openAssetFile and openTypedAssetFile open the asset
 * through the AssetManager kept from onCreate. Insert, update, delete and openFile change and open
 * nothing.
 */
package com.mivorio.dev660523.app840709;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        // Kept for the lifetime of the provider, because every query and open reads assets through
        // it.
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public int delete(Uri uri, String selection,
                      String[] selectionArgs) {

        return 0;
    }

    /**
     * Every URI reports image/jpeg, whatever the asset holds.
     */
    @Override
    public String getType(Uri uri) {

        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        String fileName = uri.getPath().substring(1);

        long fileSize = 0;
        if (fileName != null) {
            AssetFileDescriptor assetFd = null;
            try {
                // openFd throws IOException for a missing asset and also for one stored compressed
                // in the package, and either case leaves the size at 0.
                assetFd = assetManager.openFd(fileName);
                if (assetFd != null) {
                    fileSize = assetFd.getLength();
                    try {
                        assetFd.close();
                    } catch (IOException e) {
                        // the size is already known
                    }
                }
            } catch (IOException e) {
                // asset not found: report no size
            }
        }

        String[] columns;
        // A size of 0 stands for unknown, so the SIZE column is left out rather than reported; an
        // empty asset is treated the same way.
        if (fileSize == 0) {
            columns = new String[]{OpenableColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA};

        } else {
            columns = new String[]{OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
                    MediaStore.Images.ImageColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA};
        }
        MatrixCursor cur = new MatrixCursor(columns);

        if (fileSize == 0) {
            // Values follow the column order chosen above: name, size when present, MIME type,
            // data.
            cur.addRow(new Object[]{uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment()});
        } else {
            // Add a row of data
            cur.addRow(new Object[]{uri.getLastPathSegment(),
                    fileSize,
                    "image/jpeg",
                    uri.getLastPathSegment()});
        }
        return cur;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws SecurityException, FileNotFoundException {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String fileName = uri.getPath().substring(1);
        if (fileName == null) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
        try {
            // The opened descriptor goes to the caller, which closes it.
            return assetManager.openFd(fileName);
        } catch (IOException e) {
            // Any read failure is reported as FileNotFoundException, the checked exception this
            // signature allows, with a message naming the URI.
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String fileName = uri.getPath().substring(1);
        if (fileName == null) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
        try {
            // mimeTypeFilter and opts are ignored, so this follows the same open path as
            // openAssetFile.
            return assetManager.openFd(fileName);
        } catch (IOException e) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    /**
     * Formats unable_to_open_file with the URI through MivorioApplication's application context.
     */
    private static String getOpenErrorMessage(Uri uri) {
        return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }
}
