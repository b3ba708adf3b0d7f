/*
 * Exercises the gallery screen Gallery164744 under Robolectric with native graphics, so photos
 * decode to real pixels. open builds the screen and idles the looper, and the helpers read
 * streams, compare colours, pick context menu items and make MediaStore rows. The tests cover the
 * square thumbnails and their cache entries, a tap opening the pager and sharing through the asset
 * provider. They also cover the rationale dialog and setting a wallpaper, both after the storage
 * permission is granted and from the asset when no app takes "Set as".
 */
package com.mivorio.dev660523.app840709;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoIndexTest {
    /**
     * Asset folder of the gallery photos; the trailing slash lets file names be appended directly.
     */
    static final String FOLDER = "Gallery164744/gallery_840709_660523_164744/";
    /**
     * Expected centre colours of the four photos in grid order, given as RGB without alpha.
     */
    static final int[] COLOURS = {0xC62828, 0x2E7D32, 0x1565C0, 0xFFA000};
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Gallery164744 activity;
    private RecyclerView grid;

    private void open() {
        activity = Robolectric.buildActivity(Gallery164744.class).setup().get();
        shadowOf(getMainLooper()).idle();
        grid = activity.findViewById(R.id.recycler);
    }

    /**
     * Alpha is ignored, and each channel may differ by at most 11 to absorb JPEG rounding:
     * 0x1565C0 has red 0x15 = 21, so a pixel red of 32 passes and 33 fails.
     */
    static void assertColour(int expected, int pixel) {
        int[] e = {Color.red(expected), Color.green(expected), Color.blue(expected)};
        int[] p = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
        for (int i = 0; i < 3; i++) {
            assertTrue(Integer.toHexString(pixel) + " is not " + Integer.toHexString(expected), Math.abs(e[i] - p[i]) < 12);
        }
    }

    static byte[] read(InputStream in) throws Exception {
        // Closes the given stream even when reading throws.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    /** Long-presses the view and picks the context menu's item at index. */
    static void longPress(android.app.Activity activity, View view, int index) {
        // Under Robolectric the context menu shows as an AlertDialog; in these tests index 0 leads
        // to the wallpaper flow and index 1 to sharing.
        activity.openContextMenu(view);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
    }

    /**
     * Stands in for the media scanner: the row that the copy's path finds. Robolectric's media
     * provider takes _data only in an update.
     */
    static Uri scanned(String name) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        Uri row = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        values.clear();
        // The path matches the file the app writes under copyFolder, so a lookup by that path
        // finds this row.
        values.put(MediaStore.MediaColumns.DATA, new File(copyFolder(), name).getAbsolutePath());
        resolver.update(row, values, null, null);
        return row;
    }

    static File copyFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Cube Wallpaper KZL");
    }

    @Test
    public void gridShowsASquareThumbnailOfEachPhoto() throws Exception {
        open();
        assertEquals(4, grid.getChildCount());
        for (int i = 0; i < 4; i++) {
            final ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            // Thumbnails load in an ImageLoadTask, so the test waits until each drawable is set.
            Wait.until(() -> thumbnail.getDrawable() != null);
            // Every cell must be square and not empty.
            assertEquals(thumbnail.getWidth(), thumbnail.getHeight());
            assertTrue(thumbnail.getWidth() > 0);
            android.graphics.Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            assertColour(COLOURS[i], bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
            String path = FOLDER + activity.getResources().getStringArray(R.array.Gallery164744_photo_index_files)[i];
            // The very object the view shows must be cached under the folder plus file name, as
            // ImageLoadTask puts it.
            assertEquals(thumbnail.getDrawable(), ImageCache.getInstance(activity).getBitmap(path, null));
        }
    }

    @Test
    public void tapOpensThePagerOnThatPhoto() {
        open();
        grid.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery164744_Content.class.getName(), started.getComponent().getClassName());
        // The pager must open at the tapped index, passed as index_position.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void shareServesThePhotoFromTheAssets() throws Exception {
        open();
        longPress(activity, grid.getChildAt(2), 1);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI is the provider authority followed by the asset path itself.
        assertEquals("content://com.mivorio.dev660523.app840709.provider.FileAssetProvider/" + FOLDER + "blue.jpg", uri.toString());

        ContentResolver resolver = activity.getContentResolver();
        byte[] asset = read(activity.getAssets().open(FOLDER + "blue.jpg"));
        // The provider answers an OpenableColumns query with the file name and the asset's exact
        // byte size.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("blue.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        assertArrayEquals(asset, read(resolver.openInputStream(uri)));

        Uri missing = Uri.parse("content://com.mivorio.dev660523.app840709.provider.FileAssetProvider/" + FOLDER + "none.jpg");
        // A path with no asset must raise FileNotFoundException, with unable_to_open_file
        // formatted with the URI as its message.
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(activity.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    @Test
    public void setAsWallpaperAsksThenCopiesAndOffersTheMediaStoreRow() throws Exception {
        open();
        Application app = RuntimeEnvironment.getApplication();
        longPress(activity, grid.getChildAt(1), 0);
        // The first long-press requests WRITE_EXTERNAL_STORAGE with request code 2.
        assertEquals(PERMISSION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Made before the result is delivered; the ATTACH_DATA intent checked below must carry
        // this row's URI.
        Uri row = scanned("wallpaper.jpg");
        shadowOf(app).grantPermissions(PERMISSION);
        // 0 is PERMISSION_GRANTED, and code 2 matches the request above.
        activity.onRequestPermissionsResult(2, new String[] {PERMISSION}, new int[] {0});
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("android.intent.action.ATTACH_DATA", attach.getAction());
        assertEquals(row, attach.getData());
        // The copied file must hold exactly the bytes of the green.jpg asset.
        assertArrayEquals(read(activity.getAssets().open(FOLDER + "green.jpg")),
                read(new java.io.FileInputStream(new File(copyFolder(), "wallpaper.jpg"))));

        // Where no app takes "Set as", the wallpaper is set from the asset.
        Uri second = scanned("wallpaper1.jpg");
        // From here on, startActivity throws ActivityNotFoundException for an intent that no known
        // activity takes, as on a device.
        shadowOf(app).checkActivities(true);
        // The grant above still holds, so this long-press copies at once, and wallpaper1.jpg must
        // exist beside the first copy.
        longPress(activity, grid.getChildAt(3), 0);
        assertTrue(new File(copyFolder(), "wallpaper1.jpg").exists());
        assertNotNull(second);
        WallpaperManager wallpaper = WallpaperManager.getInstance(app);
        assertNotNull(shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The system wallpaper must carry photo 3's colour, set from its asset.
        assertColour(COLOURS[3], shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(10, 10));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two change broadcasts must yield only one toast, with the success message.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rationaleDialogAsksBeforeRequesting() {
        open();
        // A rationale is due, so the long-press must show a dialog before any request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        longPress(activity, grid.getChildAt(0), 0);
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button triggers the request, again with code 2.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(PERMISSION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
