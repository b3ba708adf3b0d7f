/*
 * Base activity for dashboard screens, where subclasses decide whether ads show and whether the
 * action bar is hidden. On create it finds its own position among the section class names by
 * matching its full class name, loads an ad into contentAdLayout when asked, and refreshes ads.
 * The options menu gains a share action, and other menu items go to ConfigLoader before the
 * default handling.
 */
package com.mivorio.dev660523.app840709;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

/**
 * Main dashboard activity
 */
public abstract class DashboardActivity extends MivorioRecyclerActivity {
    /**
     * Stays -1 when the action bar is hidden or when the class matches no section name.
     */
    int currentIndex = -1;
    private ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (shouldHideActionBar()) {
            ActionBar bar = getSupportActionBar();
            if (bar != null)
                bar.hide();
        } else if (currentIndex == -1) {
            // see if we have already set the current index via super.onCreate
            String[] dashboardSectionNames = getSectionClassNames();
            int countValue = dashboardSectionNames.length;

            // Section names are relative to the package: a section "Foo" matches only the class
            // named by the package name plus ".Foo", and the first match wins.
            String name = getClass().getName();
            String packagePrefix = getPackageName() + '.';

            int foundIndex = -1;
            for (int i = 0; i < countValue; i++) {
                String sectionName = dashboardSectionNames[i];
                if (name.equals(packagePrefix + sectionName)) {
                    foundIndex = i;
                    break;
                }
            }
            currentIndex = foundIndex;
        }

        if (shouldShowAds())
            AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
        // Refresh runs whether or not an ad was loaded on this screen.
        AdLoader.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the image and background drawables so the view no longer holds them once the
        // activity is gone.
        if (imageView != null) {
            imageView.setImageDrawable(null);
            //noinspection deprecation
            imageView.setBackgroundDrawable(null);
            imageView = null;
        }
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Should we show ads on this activity ?
     */
    protected abstract boolean shouldShowAds();

    /**
     * Should we hide the action bar?
     */
    protected abstract boolean shouldHideActionBar();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu from xml
        MenuInflater inflater = getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // Add share button
        MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (shareMenuItem != null) {
            shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handle item select from app menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            // The share item is handled here and consumes the event.
            startActivity(PlatformCheck.createShareIntent(this));
            return true;
        }

        // ConfigLoader gets the first chance at the remaining items, and the superclass handles
        // them only when it returns false.
        if (!ConfigLoader.handleMenuItem(this, item)) {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }
}
