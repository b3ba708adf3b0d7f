/*
 * Shows the photos named in a string-array resource as a grid or list of square thumbnails read
 * from the app's assets, and lets the user open one, share it, or set it as wallpaper. onCreate
 * sizes the cells from the display and builds the layout manager and PhotoAdapter. Each
 * ThumbnailHolder forwards taps to openPhoto and builds a context menu whose group id picks the
 * action in onContextItemSelected. Setting a wallpaper first needs write-storage permission; after
 * that, setAsWallpaper copies the asset into the public Pictures folder through
 * createWallpaperUri, finds or adds its MediaStore row, and offers an attach-data chooser. If no
 * app can take that chooser and no fallback activity exists, it writes the asset straight to
 * WallpaperManager, and the wallpaperPending flag lets WallpaperReceiver confirm the change with a
 * toast.
 */
package com.mivorio.dev660523.app840709;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery164744 extends MivorioActivity implements PhotoClickListener {
    /**
     * Static flags, shared by every activity instance and read directly by the static adapter and
     * holder classes, decide which context-menu items exist and whether their actions run;
     * canSetWallpaper is computed once, when the class loads.
     */
    private static boolean canShare = true;
    private static boolean canSetWallpaper = !PlatformCheck.isWallpaperRestricted();
    /**
     * Being static, one AdManager serves every instance of this screen.
     */
    private static MivorioActivity.AdManager adManager = new MivorioActivity.AdManager();

    PhotoAdapter adapter;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * A value of -1 means not loaded yet; onCreate then fills it from ConfigLoader, so a value set
     * before onCreate is kept.
     */
    int contentIndex = -1;
    private int lastIndex = -1;

    /**
     * Set just before a direct WallpaperManager write and cleared on failure or when the change
     * broadcast arrives.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Both stay 0 until onCreate measures the display and finds the RecyclerView.
     */
    private int itemSize = 0;
    private int spanCount = 0;

    /**
     * 1 selects the grid with spacing decoration; 0 or any other value selects a vertical list.
     */
    private int layoutType = 1;

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery164744_activity_title);
    }

    @Override
    protected final boolean maybeShowAd() {
        return adManager.maybeShow(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // A wallpaper change from anywhere produces no toast unless a direct write from this
            // screen is still pending.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered for the whole life of the activity; the matching unregister in onDestroy must
        // stay paired with this call.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        if (contentIndex == -1) {
            contentIndex = ConfigLoader.loadIndex(this);
        }

        setupUi();

        // Setup RecyclerView
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the shorter side: on a 1920x1080 landscape display, min(640,
            // 360) gives 360, and 1920 / 360 gives 5 columns.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / itemSize;
            double size = display.getWidth() / (double)itemSize;
            // Rounds the column count up when the width does not divide evenly: in the example, 5
            // < 5.33, so spanCount becomes 6.
            if (spanCount < size) {
                spanCount++;
            }
            // Shrinks the cells so spanCount of them fill the width: 1920 / 6 gives 320; any
            // pixels left by integer division stay unused.
            itemSize = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);

            // The default label shares case 0, so an unknown layoutType falls back to the linear
            // list.
            switch (layoutType) {
                default:
                case 0:
                    // Linear list layout
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // Grid layout
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // Passed only after itemSize is final; the activity itself receives taps through
            // openPhoto.
            adapter = new PhotoAdapter(this, itemSize, this);

            // The spacing decoration applies only to the grid, never to the list.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(
                        new GridSpacingDecoration(this, 4f));
            }

            recyclerView.setAdapter(adapter);
        }

        // The content ad is loaded here and loaded again on each refreshAds call.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, contentAdLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate; skipping this would leak it past the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected final boolean isHomeActivity() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reloads the content ad into the same layout after the base class refreshes its own ads.
     */
    @Override
    public final void refreshAds() {
        super.refreshAds();

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, contentAdLayout);
    }

    /**
     * Being static, the adapter holds no hidden reference to the activity; it reads the thumbnail
     * file names once, in the constructor, and builds one asset path per position.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageCache imageCache = null;

        int photoArrayRes = R.array.Gallery164744_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private final LayoutInflater inflater;

        private int itemSize;
        private PhotoClickListener clickListener;

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            /**
             * Stays null when the inflated entry has no thumbnail view; onBindViewHolder then
             * skips the holder.
             */
            ImageView thumbnail = null;

            private PhotoClickListener clickListener;

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // Reads the holder's current adapter position at tap time, not the position it
                    // was bound with.
                    int position = getAdapterPosition();
                    clickListener.openPhoto(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The menu item id carries the photo position and the group id the action, 1 for
                // wallpaper and 3 for share, which onContextItemSelected decodes.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }

            public ThumbnailHolder(View itemView, int itemSize, PhotoClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);

                // The context-menu listener is attached only when at least one action is allowed,
                // so a menu holding just a header is never shown.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Forces a square cell of the size computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }
        }

        @Override
        public final int getItemCount() {
            // The count comes from the resource array read in the constructor and does not change
            // afterwards.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder == null || thumbnailHolder.thumbnail == null) {
                return;
            }

            // For example, a name "a.jpg" becomes the asset path
            // Gallery164744/gallery_840709_660523_164744/a.jpg.
            String filePath = "Gallery164744" + "/" +  "gallery_840709_660523_164744" + "/" + photoFiles[position];

            ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, filePath);
            // The tag records which path this recycled view is waiting for; when the cache returns
            // a drawable at once, it is shown directly and the tag is cleared.
            thumbnailHolder.thumbnail.setTag(filePath);
            BitmapDrawable thumbnailBitmap = imageCache.getBitmap(filePath, task);

            if (thumbnailBitmap != null) {
                thumbnailHolder.thumbnail.setImageDrawable(thumbnailBitmap);
                thumbnailHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent for correct layout params, but leaves attaching to the
            // RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, itemSize, clickListener);
        }

        public PhotoAdapter(Context context, int itemSize, PhotoClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);

            this.resources = context.getResources();
            // Index names come from the photo_index_files array, while sharing and wallpaper use
            // photo_files at the same position, so both arrays must list the photos in the same
            // order.
            this.photoFiles = resources.getStringArray(this.photoArrayRes);

            this.itemSize = itemSize;

            this.clickListener = clickListener;
        }
    }

    /**
     * pendingAction holds 2 for wallpaper and serves as the permission request code from the
     * rationale dialog; selectedPosition keeps the photo across the permission round trip to
     * onRequestPermissionsResult.
     */
    int pendingAction;
    private int selectedPosition;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // An item id of INVALID_POSITION (-1) carries no photo position, so the base class handles
        // it.
        if (itemId == AdapterView.INVALID_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if (canSetWallpaper) {
                    // Example: choosing wallpaper on item 4 stores 4 here; if permission is
                    // missing, request code 2 later brings onRequestPermissionsResult to call
                    // setAsWallpaper(4).
                    pendingAction = 2;
                    selectedPosition = itemId;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                        // Shown when the system asks for a rationale; both buttons share the
                        // listener, but only the positive one requests permission, so cancel drops
                        // the action.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery164744.this,
                                permission)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            String[] requestPermissions = new String[1];
                                            requestPermissions[0] =
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE;
                                            ActivityCompat.requestPermissions
                                                    (Gallery164744.this, requestPermissions,
                                                    pendingAction);
                                            break;
                                    }
                                }
                            };

                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create().show();
                        } else {
                            String[] requestPermissions = new String[1];
                            requestPermissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                            ActivityCompat.requestPermissions(Gallery164744.this, requestPermissions,
                                    2);
                        }
                    } else {
                        setAsWallpaper(selectedPosition);
                    }
                }
                return true;
            // Group 2 is consumed with no action; this menu never adds items to it.
            case 2:
                return true;
            case 3:
                String photoPath;
                if (canShare) {
                    Intent intent = null;
                    if (canShare) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");

                        // A blank entry in photo_files gives an empty path, which leaves the
                        // intent null so nothing is started.
                        photoPath = getPhotoPath(itemId);
                        if (photoPath != "") {
                            // The content URI joins a fixed provider authority with the asset
                            // path, so the receiving app reads the photo through that provider.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev660523.app840709.provider.FileAssetProvider/" + photoPath));
                            intent =
                                    Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestPermission, String[] permissions,
                                           int[] grantResults) {
        switch (requestPermission) {
            case 2:
                // An empty result array, as for an interrupted request, counts as a denial; a
                // denial shows nothing.
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                return;
            default:
                super.onRequestPermissionsResult(requestPermission, permissions, grantResults);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns an empty string for a blank entry; a position past the end of photo_files throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        String assetPath = "";

        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery164744_photo_files);

        String filename = photoFiles[position];
        if (!filename.equals("")) {
            assetPath = "Gallery164744" + "/" +  "gallery_840709_660523_164744" + "/" + photoFiles[position];
        }

        return assetPath;
    }

    private void setAsWallpaper(int position) {
        if (!canSetWallpaper) {
            return;
        }

        // Either copies the photo to a file and offers an attach-data chooser or, in the else
        // branch, streams the asset straight into WallpaperManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.canUseChooser()) {
            if (!canSetWallpaper) {
                return;
            }

            String assetPath = getPhotoPath(position);
            if (assetPath != "") {
                // Copies the asset to a new, uniquely named file on each call; if the copy failed,
                // the file is gone and the lookups below find nothing.
                Uri uri = createWallpaperUri(position, canSetWallpaper);
                File f = new File(uri.getPath());
                String path = f.getAbsolutePath();

                Uri contentUri = null;
                // Check if it is already in MediaStore
                String[] projection = new String[] { MediaStore.Images.Media._ID };
                // Looks up the MediaStore row by file path so an existing entry is reused; a new
                // row is inserted only when the copied file exists.
                final Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[] { path }, null);
                if (cursor != null && cursor.moveToFirst()) {
                     int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                     int id = cursor.getInt(idIndex);
                     contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (f.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, path);
                    contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                // Closed on every branch, after the cursor's only use above.
                if (cursor != null) {
                    cursor.close();
                }

                // A null URI, after a failed copy, ends the attempt; createWallpaperUri has
                // already shown the failure toast.
                if (contentUri != null) {
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(contentUri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");

                    // The grant flags let the chosen app open the content URI.
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser =
                            Intent.createChooser(attachIntent,
                                    getString(R.string.set_as_chooser_title));
                    // Lets the chooser start as a new task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException ignored) {
                        // When no app handles ATTACH_DATA, the helper's fallback activity is used
                        // if present, otherwise the asset is written directly.
                        if (WallpaperHelper.hasFallbackActivity()) {
                            WallpaperHelper.openFallbackActivity(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    try {
                                        // Set before the write so the wallpaper-changed broadcast
                                        // shows the success toast; reset below if the write fails.
                                        wallpaperPending = true;

                                        Resources resources = getResources();
                                        AssetManager am = resources.getAssets();
                                        InputStream is = am.open(assetPath);
                                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                                        try {
                                            wpm.setStream(is);
                                        } finally {
                                            // Closes the asset stream even when setStream throws.
                                            is.close();
                                        }
                                    } catch (IOException ioe) {
                                        wallpaperPending = false;
                                        Toast.makeText(this,
                                                getString(R.string.failed_to_set_wallpaper),
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }
            }
        } else if (canSetWallpaper) {
            // Direct path: the asset stream goes straight to WallpaperManager, with no file copy,
            // MediaStore entry or chooser.
            String assetPath = getPhotoPath(position);
            if (assetPath != "") {
                if (assetPath != "") {
                    try {
                        wallpaperPending = true;

                        Resources resources = getResources();
                        AssetManager am = resources.getAssets();
                        InputStream is = am.open(assetPath);
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        try {
                            wpm.setStream(is);
                        } finally {
                            is.close();
                        }
                    } catch (IOException ioe) {
                        wallpaperPending = false;
                        Toast.makeText(this,
                                getString(R.string.failed_to_set_wallpaper),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Copies the asset to a new file in a fixed subfolder of the public Pictures directory, asks
     * the media scanner to index it, and returns its file URI; returns null only for an empty
     * asset path.
     */
    private Uri createWallpaperUri(int position, boolean forWallpaper) {
        String assetPath = getPhotoPath(position);
        if (assetPath != "") {
            String baseName;
            String ext;
            Uri oldUri = Uri.parse(assetPath);

            if (oldUri != null) {
                String oldFilename = oldUri.getLastPathSegment();
                // Each file name must contain a dot; the extension runs from the last dot, so
                // "a.b.jpg" gives ".jpg".
                ext = oldFilename.substring(oldFilename.lastIndexOf("."));

                if (forWallpaper) {
                    if (oldFilename != null && !oldFilename.equals("")) {
                        // For a wallpaper the base name is fixed, so "sunset.jpg" is copied as
                        // "wallpaper.jpg", then "wallpaper1.jpg" if that exists.
                        baseName = "wallpaper";
                        ext = oldFilename.substring(oldFilename.lastIndexOf("."));
                    } else {
                        baseName = "wallpaper";
                        ext = ".jpg";
                    }
                } else {
                    if (oldFilename != null && !oldFilename.equals("")) {
                        // Keep using the existing file name and extension.
                        baseName = oldFilename;
                    } else {
                        baseName = "image";
                        ext = ".jpg";
                    }
                }

                File dir;
                // Froyo and later use the public Pictures directory API; older builds build the
                // same path by hand; both end in the same fixed subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES),
                            File.separator + "Cube Wallpaper KZL");
                } else {
                    dir = new File(
                            Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                                    + File.separator + "Cube Wallpaper KZL");
                }
                if (!dir.exists()) {
                    // Creates the folder and any missing parents on first use.
                    dir.mkdirs();
                }

                String new_path = dir.getAbsolutePath();
                if (new_path != null) {
                    new_path = uniqueFilePath(new_path, baseName, ext);
                }

                Uri newUri = null;
                if (new_path != null) {
                    newUri = Uri.parse(new_path);
                }

                File f = null;
                if (newUri != null) {
                    f = new File(newUri.getPath());
                }

                if (f != null) {
                    try {
                        Resources resources = getResources();
                        AssetManager am = resources.getAssets();
                        // openFd works only for assets stored uncompressed in the APK; a
                        // compressed one throws an IOException, handled by the catch below.
                        AssetFileDescriptor afd = am.openFd(assetPath);

                        copyAssetToFile(afd, f);

                        // Make the picture visible in the Gallery
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                   newUri);
                        // The scan broadcast asks the media scanner to index the new file so
                        // gallery apps can show it.
                        sendBroadcast(intent);
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        // A missing or partial copy is not handed on: the caller finds no file.
                        f.delete();
                        Toast.makeText(this, getString(R.string.failed_to_set_wallpaper),
                                Toast.LENGTH_LONG).show();
                    }
                }

                // Returned even when the copy failed; callers detect failure through the missing
                // file.
                return newUri;
            }
        }
        return null;
    }

    private static String uniqueFilePath(String dir, String baseName, String ext) {
        String filename = baseName + ext;
        File f = new File(dir, filename);
        int i = 0;

        for (; f.exists(); f = new File(dir, filename)) {
            i++;
            filename = baseName + i + ext;
        }

        return "file://" + dir + File.separator + filename;
    }

    /**
     * Copy the asset to the given file.
     *
     * @param fd AssetFileDescriptor
     * @param dest File
     * @throws IOException if copying fails
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File dest) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(fd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(dest));

            byte[] buffer = new byte[8192];
            int bytesRead;
            // Writes only the bytesRead bytes, so stale data left in the buffer from a larger
            // earlier read is never copied.
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Callback from adapter.
     */
    @Override
    public final void openPhoto(int index) {
        try {
            Class intentClass;
            // The detail screen class is looked up by name at runtime; if it is absent, the tap
            // does nothing.
            intentClass = Class.forName("com.mivorio.dev660523.app840709.Gallery164744_Content");
            Intent intent = new Intent(this, intentClass);
            // CLEAR_TOP reuses an existing instance of the detail screen in the back stack instead
            // of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The detail screen receives the tapped adapter position under "index_position".
            intent.putExtra("index_position", index);

            Navigator.start(this, intent);
        } catch (ClassNotFoundException ignored) {
        }
    }
}
