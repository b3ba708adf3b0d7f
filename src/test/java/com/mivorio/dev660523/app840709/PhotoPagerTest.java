/*
 * Robolectric tests that drive the photo pager activity through the paths a user takes: opening at
 * a tapped index, reading page text and the decoded picture, toggling captions across pages and
 * through recreation, sharing a provider copy, setting a wallpaper, and measuring
 * AspectRatioImageView. Each test starts the activity with open(), then reaches individual pages
 * through the adapter's fragment cache with page(). Shared fixtures come from PhotoIndexTest:
 * colours, asset folder, stream reading, scanning and long presses. The main looper is idled after
 * each step that posts work, so later assertions see its result.
 */
package com.mivorio.dev660523.app840709;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.mivorio.dev660523.app840709.PhotoIndexTest.COLOURS;
import static com.mivorio.dev660523.app840709.PhotoIndexTest.FOLDER;
import static com.mivorio.dev660523.app840709.PhotoIndexTest.assertColour;
import static com.mivorio.dev660523.app840709.PhotoIndexTest.longPress;
import static com.mivorio.dev660523.app840709.PhotoIndexTest.read;
import static com.mivorio.dev660523.app840709.PhotoIndexTest.scanned;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPagerTest {
    /**
     * The wallpaper test answers rationale and grant checks for this permission.
     */
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * setup() runs the activity through create, start, resume and visible. The idle afterwards
     * lets posted work, such as pager page creation, finish before the caller inspects pages.
     */
    private static ActivityController<Gallery164744_Content> open(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery164744_Content.class)
                .putExtra("index_position", index);
        ActivityController<Gallery164744_Content> controller =
                Robolectric.buildActivity(Gallery164744_Content.class, intent).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /**
     * Only pages the pager has already built are in fragmentCache, and the entry's get() gives the
     * fragment whose view is returned.
     */
    private static View page(Gallery164744_Content activity, int index) {
        return activity.pagerAdapter.fragmentCache.get(index).get().getView();
    }

    /**
     * Glide can show its result inside a TransitionDrawable, whose last layer is the loaded image.
     * The method returns null for any other drawable, so Wait.until can poll on it until the load
     * lands.
     */
    private static Bitmap glideBitmap(ImageView photo) {
        Drawable drawable = photo.getDrawable();
        if (drawable instanceof TransitionDrawable) {
            TransitionDrawable transition = (TransitionDrawable) drawable;
            drawable = transition.getDrawable(transition.getNumberOfLayers() - 1);
        }
        return drawable instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) drawable).getBitmap() : null;
    }

    private static void assertSharedCopyOf(String file, Intent chooser) throws Exception {
        // The chooser wraps the real send intent in EXTRA_INTENT, and the photo travels as that
        // inner intent's EXTRA_STREAM.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev660523.app840709.provider", uri.getAuthority());
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Comparing the streamed bytes with the asset under FOLDER shows that the provider serves
        // an exact copy of the photo.
        assertArrayEquals(read(context.getAssets().open(FOLDER + file)),
                read(context.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void opensOnTheTappedPhotoWithItsTitleCaptionAndPicture() throws Exception {
        Gallery164744_Content activity = open(2).get();
        assertEquals(2, activity.pager.getCurrentItem());
        View page = page(activity, 2);
        assertEquals("Blue", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A blue placeholder photo", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        final ImageView photo = page.findViewById(R.id.photo);
        // Glide decodes off the main thread, so the test polls until a GlideBitmapDrawable
        // appears.
        Wait.until(() -> glideBitmap(photo) != null);
        // GlideConfiguration asks for ARGB_8888, where Glide 3 would decode a JPEG as RGB_565.
        Bitmap bitmap = glideBitmap(photo);
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        // The centre pixel is sampled, for example (50, 50) in a 100x100 bitmap, which must match
        // the third fixture colour.
        assertColour(COLOURS[2], bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));

        // Moving to index 3 makes the pager build that page, so page(activity, 3) is in the cache
        // afterwards.
        activity.pager.setCurrentItem(3);
        shadowOf(getMainLooper()).idle();
        assertEquals("Amber", ((TextView) page(activity, 3).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void captionsToggleOnEveryPageAndSurviveRecreation() {
        ActivityController<Gallery164744_Content> controller = open(1);
        Gallery164744_Content activity = controller.get();
        assertEquals(View.VISIBLE, page(activity, 1).findViewById(R.id.caption_panel).getVisibility());

        // One menu click must hide the panel on every built page, not only the current one; pages
        // 0 to 2 are those built around index 1.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        for (int i = 0; i < 3; i++) {
            assertEquals(View.INVISIBLE, page(activity, i).findViewById(R.id.caption_panel).getVisibility());
        }

        // After recreation the hidden state must carry over to the new activity's pages.
        activity = controller.recreate().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.INVISIBLE, page(activity, 1).findViewById(R.id.caption_panel).getVisibility());

        // A second click shows the panel again, so the item toggles rather than only hiding.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, page(activity, 1).findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void shareFromMenuAndLongPressSendsACopy() throws Exception {
        Gallery164744_Content activity = open(0).get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        assertSharedCopyOf("red.jpg", shadowOf(activity).getNextStartedActivity());

        // A long press on the photo must produce the same shared copy as the menu item.
        longPress(activity, page(activity, 0).findViewById(R.id.photo), 1);
        assertSharedCopyOf("red.jpg", shadowOf(activity).getNextStartedActivity());

        // Where the copy can't be written, Share from the menu starts nothing.
        File files = activity.getFilesDir();
        for (File copy : files.listFiles()) {
            copy.delete();
        }
        // The copies are deleted so the directory can be removed, then a plain file takes its
        // place under the same name; writing the copy there then fails.
        assertTrue(files.delete() && files.createNewFile());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void setAsWallpaperFromMenuAndLongPress() {
        Gallery164744_Content activity = open(3).get();
        // With a rationale due, the menu item first shows a dialog, and only its positive button
        // leads to the permission request with code 2.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        Uri row = scanned("wallpaper.jpg");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        // Grant result 0 is PERMISSION_GRANTED, which lets the activity go ahead and start the
        // "Set as" chooser.
        activity.onRequestPermissionsResult(2, new String[] {PERMISSION}, new int[] {0});
        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("android.intent.action.ATTACH_DATA", attach.getAction());
        // The attach intent must carry the row that scanned() gave for the scanned wallpaper file.
        assertEquals(row, attach.getData());

        // Where no app takes "Set as", the wallpaper is set from the asset.
        scanned("wallpaper1.jpg");
        // With activity checking on, Robolectric throws ActivityNotFoundException when nothing
        // resolves the intent, which takes the activity down its fallback path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        longPress(activity, page(activity, 3).findViewById(R.id.photo), 0);
        WallpaperManager wallpaper = WallpaperManager.getInstance(activity);
        // The system wallpaper pixel must have the fourth fixture colour, the photo on page 3.
        assertColour(COLOURS[3], shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(10, 10));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(getMainLooper()).idle();
        // Two change broadcasts must lead to only one toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aspectRatioImageViewFitsTheDrawableAndTheCappingAncestor() {
        Activity context = Robolectric.buildActivity(Activity.class).get();
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(200);
        drawable.setIntrinsicHeight(100);
        // Both dimensions are held at exactly 300 pixels.
        int box = MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY);

        AttributeSet both = Robolectric.buildAttributeSet().addAttribute(R.attr.aspectMatch, "width|height").build();
        AspectRatioImageView view = new AspectRatioImageView(context, both);
        view.setImageDrawable(drawable);
        view.measure(box, box);
        assertEquals(300, view.getMeasuredWidth());
        // The drawable is 200x100, a 2:1 ratio, so keeping the width at 300 gives a height of 300
        // × 100 / 200 = 150.
        assertEquals(150, view.getMeasuredHeight());

        // Half the width of a 200x200 ancestor caps the width at 100.
        AttributeSet capped = Robolectric.buildAttributeSet().addAttribute(R.attr.aspectMatch, "width|height")
                .addAttribute(R.attr.ratioParent, "@id/pager").addAttribute(R.attr.widthRatio, "0.5").build();
        // The ancestor carries the id that ratioParent names, so the view finds it by walking up
        // its parents.
        FrameLayout ancestor = new FrameLayout(context);
        ancestor.setId(R.id.pager);
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(200, 200));
        view = new AspectRatioImageView(context, capped);
        view.setImageDrawable(drawable);
        ancestor.addView(view);
        view.measure(box, box);
        assertEquals(100, view.getMeasuredWidth());
        // A capped width of 100 at the same 2:1 ratio gives 100 × 100 / 200 = 50.
        assertEquals(50, view.getMeasuredHeight());
    }
}
