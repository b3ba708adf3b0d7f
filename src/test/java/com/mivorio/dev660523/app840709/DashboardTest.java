/*
 * Drives MainActivity under Robolectric: startDashboard builds, resumes and lays it out, and each
 * test then checks what the user sees. The tests cover the single Gallery section and its tap, the
 * share chooser and Up finishing a section. They also check the grid's column count on a wide
 * screen before and after its recycler is detached and attached again.
 */
package com.mivorio.dev660523.app840709;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private static MainActivity startDashboard() {
        // setup runs create through resume and shows the window, and idling the main looper then
        // runs posted layout work, so the recycler has children.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void dashboardListsTheSectionsAndOpensOne() {
        MainActivity activity = startDashboard();
        RecyclerView recycler = activity.findViewById(R.id.recycler);

        // activity_000_classes must list exactly one section for this count.
        assertEquals(1, recycler.getAdapter().getItemCount());
        TextView section = (TextView) recycler.getChildAt(0);
        assertEquals("Gallery", section.getText().toString());

        // The click reaches the listener set in onBindViewHolder, which starts the section.
        section.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery164744.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void shareSharesTheAppAndUpLeavesASection() {
        MainActivity activity = startDashboard();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));

        Gallery164744 gallery = Robolectric.buildActivity(Gallery164744.class).setup().get();
        // true means the item was consumed; ConfigLoader finishes the activity on Up.
        assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
        assertTrue(gallery.isFinishing());
    }

    @Test
    @Config(qualifiers = "w1080dp-h720dp")
    public void gridColumnsFollowTheWidthAndTheAdapterGoesOnDetach() {
        MainActivity activity = startDashboard();
        RecyclerView recycler = activity.findViewById(R.id.recycler);

        // Width 1080, reference 720 (the shorter side), minimum 2: three columns.
        assertEquals(1080, recycler.getWidth());
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());

        ViewGroup parent = (ViewGroup) recycler.getParent();
        parent.removeView(recycler);
        // Detaching the recycler from its window drops its adapter.
        assertNull(recycler.getAdapter());

        // Attached again, it counts from the same minimum.
        parent.addView(recycler);
        shadowOf(getMainLooper()).idle();
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
    }
}
