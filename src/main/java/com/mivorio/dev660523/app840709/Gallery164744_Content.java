/*
 * Shows the photos listed in the Gallery164744 resource arrays as swipeable asset pages, with
 * actions to toggle captions, share the current photo or set it as wallpaper. PhotoPagerAdapter
 * builds one viewer fragment per array entry and keeps a weak reference per position, so the
 * captions toggle can reach pages that already exist. The page callbacks push the shared
 * captionsVisible flag onto pages as they come into view. Sharing copies the asset into internal
 * storage and hands it out through a file provider URI. Setting a wallpaper first passes the
 * storage permission check, then either writes the asset straight to WallpaperManager or exports
 * it to public Pictures storage and offers an attach-data chooser. The wallpaper-changed receiver
 * is registered in onCreate and unregistered in onDestroy, and it shows a success toast only while
 * awaitingWallpaper is set.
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
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery164744_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so every instance of this screen shares it; here it only answers the no-ad mode
     * check.
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

    @Override
    protected final boolean isNoAdMode() {
        return activityHelper.hasMode(this, "none");
    }

    @Override
    protected final boolean isAdEnabled() {
        return true;
    }

    @Override
    public final int getThemeResId() {
        // Maps each unpinned detail theme to its pinned counterpart, so this screen uses the
        // pinned variant; any other theme passes through unchanged.
        int themeResId = super.getThemeResId();
        if (themeResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            themeResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (themeResId == R.style.DetailOverrides_UnpinnedNoImage) {
            themeResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return themeResId;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery164744_activity_title);
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final String getAnalyticsScreenName() {
        return "Photo";
    }

    /**
     * Also read by onOptionsItemSelected, which walks its fragmentCache when captions are toggled.
     */
    PhotoPagerAdapter pagerAdapter;
    int lastIndex = -1;
    PhotoViewPager pager;
	/**
	 * Set to 2 before each request; onRequestPermissionsResult matches the literal 2, so both must
	 * change together.
	 */
	private int permissionRequestCode;
    /**
     * When true, onCreate opens the page given by the intent's "index_position" extra.
     */
    private boolean restorePosition = true;
    /**
     * False on platforms PlatformCheck reports as unsupported; this hides the wallpaper menu items
     * and turns applyWallpaper into a no-op.
     */
    private boolean wallpaperEnabled = !PlatformCheck.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new Gallery164744_Content.WallpaperSetReceiver();

    /**
     * Set just before a direct WallpaperManager write, and cleared either on failure or once the
     * receiver has shown the success toast.
     */
    private boolean awaitingWallpaper = false;

    /**
     * One caption state shared by all pages; it is saved and restored under the key
     * "CaptionState".
     */
    private boolean captionsVisible = captionsEnabled;
    private ImageCache imageCache = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupUi();

        // A missing key defaults to visible captions.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsEnabled;
        }

        imageCache = ImageCache.getInstance(this);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts a 16dp gap between pages to pixels; for example, at density 2.0 it becomes
        // 32px.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        // The activity itself listens, so each scroll or selection can sync captions on the
        // affected pages.
        pager.setOnPageChangeListener(this);

        if (restorePosition) {
            int index = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A missing extra keeps -1, which leaves the pager on its first page; false means
                // the jump is not animated.
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // refreshAds repeats this same call into the same layout.
        AdLoader.loadBanner(this, adLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    /**
     * Copies the asset at index into internal storage and returns an ACTION_SEND intent that
     * carries a file provider URI for it. Returns null when sharing is off, when the index has no
     * path, or when any step throws.
     */
    private Intent createShareIntent(int index) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                // The extension keeps its dot, e.g. ".png". A path with no dot throws here, lands
                // in the catch below, and the method returns null.
                String extension = photoPath.substring(photoPath.lastIndexOf("."));
                // The file is named after the current time in milliseconds, e.g. "123.png", so
                // each share writes a new file.
                String name = System.currentTimeMillis() + extension;
                File file = new File(getFilesDir(), name);
                try {
                    InputStream inputStream = getAssets().open(photoPath);
                    try {
                        byte[] buffer = new byte[1024];
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        try {
                            while (true) {
                                // Copies in 1024-byte chunks until read reports 0 or -1.
                                int bytesRead = inputStream.read(buffer, 0, 1024);
                                if (bytesRead <= 0) {
                                    break;
                                }
                                fileOutputStream.write(buffer, 0, bytesRead);
                            }
                        } finally {
                            // The inner finally blocks close the output and then the input, even
                            // if the copy fails.
                            fileOutputStream.close();
                        }
                    } finally {
                        inputStream.close();
                    }
                    // The provider authority is the package name plus ".provider".
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    // Lets the chosen app open the provider URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    return shareIntent;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser titled share_using. A null intent passes through as
     * null, so callers skip startActivity.
     */
    private Intent createShareChooser(int index) {
        if (shareEnabled) {
            Intent intent = createShareIntent(index);
            if (intent != null) {
                return Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Maps a pager index to an asset path, e.g. entry "p1.jpg" gives
     * "Gallery164744/gallery_840709_660523_164744/p1.jpg". An out-of-range index or an empty entry
     * gives "", which callers test before opening anything. getItem builds the same prefix, so the
     * two must stay in step.
     */
    private String getPhotoPath(int index) {
        String[] photoPaths = getResources().getStringArray(R.array.Gallery164744_photo_files);
        if (index < 0 || index >= photoPaths.length || photoPaths[index].equals("")) {
            return "";
        }
        return "Gallery164744/gallery_840709_660523_164744/" + photoPaths[index];
    }

    private void updateFragment(int index, boolean captionsVisible, boolean useAnimation) {
        PhotoViewerFragment photoViewerFragment = null;
        // instantiateItem returns the live fragment for that position or creates one through
        // getItem. The bounds check drops indexes past the last page.
        if (index >= 0 && index < pagerAdapter.getCount() && (photoViewerFragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index)) != null) {
            photoViewerFragment.setCaptionsVisible(captionsVisible, useAnimation);
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag, both the outgoing page and the incoming one (position + 1) can be on
        // screen, so both get the current caption state without animation. On the last page,
        // position + 1 fails the bounds check in updateFragment.
        updateFragment(position, captionsVisible, false);
        updateFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears pager.pageState on each selection, then syncs captions on the newly selected
        // page.
        pager.pageState = null;
        updateFragment(position, captionsVisible, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        // Items for disabled features are removed after inflation.
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            // Share is added in code with the id R.id.share, which onOptionsItemSelected matches.
            MenuItem menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (menuItem != null) {
                // Keeps share in the action bar rather than the overflow.
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (menuItem != null) {
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    menuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // Only the current page animates the change. Every other cached page is updated
                // instantly, skipping the current one and any whose weak reference is empty or was
                // cleared by destroyItem. Pages created later pick up the flag through getItem.
                captionsVisible = !captionsVisible;
                int currentItem = pager.getCurrentItem();
                updateFragment(currentItem, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment cached = null;
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentCache.get(i);
                    if (fragmentRef != null) {
                        cached = fragmentRef.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment)cached;
                    if (!(i == currentItem || fragment == null)) {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.share:
                // A null chooser, from sharing being off or the copy failing, is silently ignored.
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            case R.id.set_as_wallpaper:
                // The wallpaper action goes through the permission check. applyWallpaper then runs
                // immediately or from onRequestPermissionsResult.
                ensureStoragePermission();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

	/**
	 * When WRITE_EXTERNAL_STORAGE is already granted, this applies the current page as wallpaper
	 * at once. Otherwise it requests the permission, first showing a rationale dialog when the
	 * system asks for one. Only the positive button in that dialog goes on to the request. Both
	 * request paths use code 2.
	 */
	private void ensureStoragePermission( ) {
		permissionRequestCode = 2;
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Gallery164744_Content.this,
									new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
									permissionRequestCode);
						}
					}
				};
				new android.support.v7.app.AlertDialog.Builder(this)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, clickListener)
						.setNegativeButton(android.R.string.cancel, clickListener).create().show();
			} else {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						2);
			}
		} else {
			applyWallpaper(pager.getCurrentItem());
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// An empty grantResults array, as from an interrupted request, does nothing. The
				// page used is the one current when the result arrives.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					applyWallpaper(pager.getCurrentItem());
				}
				return;
			}
			// Other request codes are left to the superclass.
			default: super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Items are told apart by group id (1 for wallpaper, 3 for share), since every item id is
        // 0. onContextItemSelected therefore switches on the group.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int selectedIndex = pager.getCurrentItem();
        // An index of -1 falls back to the default handling.
        if (selectedIndex == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    ensureStoragePermission();
                }
                return true;
            case 2:
                return true;
            case 3:
                if (shareEnabled) {
                    Intent intent = createShareChooser(selectedIndex);
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Has two paths. Below Gingerbread, when WallpaperHelper.canUseChooser() is false, the asset
     * stream goes straight to WallpaperManager. Otherwise the photo is exported to public storage,
     * found or registered in MediaStore, and offered through an ACTION_ATTACH_DATA chooser.
     */
    private void applyWallpaper(int selectedIndex) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.canUseChooser()) {
                String photoPath = getPhotoPath(selectedIndex);
                if (photoPath != "") {
                    try {
                        // Set before the write so the wallpaper-changed broadcast that follows
                        // shows the success toast. An IOException clears it and shows an error
                        // toast instead.
                        awaitingWallpaper = true;
                        InputStream inputStream = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        awaitingWallpaper = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // Returns here so the direct path never continues into the chooser path.
                return;
            }
            if (wallpaperEnabled) {
                String photoPath = getPhotoPath(selectedIndex);
                if (photoPath != "") {
                    Uri fileUri = exportPhoto(selectedIndex, wallpaperEnabled);
                    File file = new File(fileUri.getPath());
                    String filePath = file.getAbsolutePath();
                    String idColumn = MediaStore.Images.Media._ID;
                    // Looks for a MediaStore row whose _data column equals the exported file's
                    // absolute path. A match with id 42 gives EXTERNAL_CONTENT_URI + "/42".
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { idColumn }, "_data=? ", new String[] { filePath }, null);
                    Uri uri;
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(idColumn));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        uri = null;
                    }
                    // The cursor is closed after either branch has read from it.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (uri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        // Repeats the MIME type as an extra for receivers that read it from there.
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // Grants read and write on the URI to the chosen app and starts it in a
                        // new task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException ignored) {
                            if (WallpaperHelper.hasFallbackActivity()) {
                                WallpaperHelper.openFallbackActivity(this);
                                return;
                            }
                            // No activity can take the image: set it directly
                            try {
                                if (photoPath != "") {
                                    try {
                                        awaitingWallpaper = true;
                                        InputStream inputStream = getResources().getAssets().open(photoPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(inputStream);
                                        } finally {
                                            inputStream.close();
                                        }
                                    } catch (IOException ioe) {
                                        awaitingWallpaper = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // A NullPointerException in the direct write ends the method
                                // quietly, with no toast.
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    private Uri exportPhoto(int selectedIndex, boolean isWallpaper) {
        String photoPath = getPhotoPath(selectedIndex);
        if (photoPath == "") {
            return null;
        }
        Uri photoUri = Uri.parse(photoPath);
        if (photoUri == null) {
            return null;
        }
        String segment = photoUri.getLastPathSegment();
        String prefix = segment;
        String suffix = segment.substring(segment.lastIndexOf("."));
        if (isWallpaper) {
            if (segment == null || "".equals(segment)) {
                prefix = "wallpaper";
                suffix = ".jpg";
            } else {
                prefix = "wallpaper";
                suffix = segment.substring(segment.lastIndexOf("."));
            }
        } else if (segment == null || "".equals(segment)) {
            prefix = "image";
            suffix = ".jpg";
        }
        File directory;
        // From Froyo on, the public Pictures directory is used. Earlier builds form the same
        // location from the external storage root. The subfolder is created if missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cube Wallpaper KZL");
        } else {
            directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cube Wallpaper KZL");
        }
        if (!directory.exists()) {
            directory.mkdirs();
        }
        String path = directory.getAbsolutePath();
        String outPath = null;
        if (path != null) {
            // The unique file URI is parsed back into a path to get the target File.
            outPath = buildUniqueFileUri(path, prefix, suffix);
        }
        Uri outUri = null;
        File f = null;
        if (outPath != null) {
            outUri = Uri.parse(outPath);
            f = null;
            if (outUri != null) {
                f = new File(outUri.getPath());
            }
        }
        if (f != null) {
            try {
                // On success, the media scanner broadcast lets gallery apps index the new file
                // before its URI is returned.
                copyAssetToFile(getResources().getAssets().openFd(photoPath), f);
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outUri);
                sendBroadcast(scanIntent);
                return outUri;
            } catch (IOException e) {
                e.printStackTrace();
                // A missing or partial copy is not handed on: the caller finds no file.
                f.delete();
                // The failure toast is the wallpaper one, since wallpaper is the only shown
                // caller.
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        return outUri;
    }

    private static String buildUniqueFileUri(String path, String prefix, String suffix) {
        int index = 0;
        String name = new StringBuilder().append(prefix).append(suffix).toString();
        for (File checkFile = new File(path, name); checkFile.exists(); checkFile = new File(path, name)) {
            index++;
            name = new StringBuilder().append(prefix).append(index).append(suffix).toString();
        }
        return "file://" + path + File.separator + name;
    }

    /**
     * Copies the asset through buffered streams in 8192-byte reads until -1. IOExceptions are
     * logged and rethrown, so exportPhoto can delete the partial file. The streams are closed in
     * the finally block, input before output.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File outFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buff = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));
            while (true) {
                int read = in.read(buff);
                if (read == -1) {
                    break;
                }
                out.write(buff, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Same key that onCreate and onRestoreInstanceState read.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored before calling super, so the flag is already set when the superclass
            // restores view state.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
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
     * Reacts to every ACTION_WALLPAPER_CHANGED broadcast, but shows a toast only while
     * awaitingWallpaper is set. Clearing the flag makes one change give one toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (awaitingWallpaper) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                awaitingWallpaper = false;
            }
        }
    }

    /**
     * The page count is the length of the photo_files array. fragmentCache maps each position to a
     * weak reference to the fragment last instantiated there, so the cache does not keep removed
     * fragments alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentCache;

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            fragmentCache = new HashMap();
        }

        @Override
        public final int getCount() {
            return getResources().getStringArray(R.array.Gallery164744_photo_files).length;
        }

        @Override
        public final Fragment getItem(int pos) {
            Resources resources = getResources();
            if (resources != null) {
                // Files, titles and captions are parallel arrays read at the same index. Titles
                // and captions must hold at least as many entries as files. The current
                // captionsVisible is passed in, so a new page starts in the shared state.
                String[] resourcePaths = resources.getStringArray(R.array.Gallery164744_photo_files);
                String[] resourceTitles = resources.getStringArray(R.array.Gallery164744_photo_titles);
                String[] resourceCaptions = resources.getStringArray(R.array.Gallery164744_photo_captions);
                if (!(resourcePaths == null || resourceTitles == null || resourceCaptions == null)) {
                    String path = "Gallery164744/gallery_840709_660523_164744/" + resourcePaths[pos];
                    return PhotoViewerFragment.newInstance(path, resourceTitles[pos], resourceCaptions[pos], captionsVisible, imageCache);
                }
            }
            return null;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clearing the reference makes the caption loop skip this position. The map entry
            // itself stays.
            WeakReference<Fragment> fragmentRef = fragmentCache.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment viewerFragment = (PhotoViewerFragment)object;
                // Any older reference at this position is cleared and replaced by one to the
                // fragment now returned.
                WeakReference<Fragment> fragmentRef = fragmentCache.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                fragmentCache.put(position, new WeakReference<>(viewerFragment));
            }
            return object;
        }
    }
}
