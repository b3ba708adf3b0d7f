/*
 * Base screen: onCreate sets the theme, then the layout from setContentLayout. setupUi, which
 * subclasses call once the content exists, sets the title and shows Up everywhere except on the
 * home screen. Up is routed through ConfigLoader, and the other protected methods are hooks with
 * neutral defaults for subclasses to override.
 */
package com.mivorio.dev660523.app840709;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: theme, content layout, title and Up.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract void setContentLayout();

    protected String getActivityType() {
        return null;
    }

    protected boolean maybeShowAd() {
        return false;
    }

    protected boolean isHomeActivity() {
        return false;
    }

    public void refreshAds() {
    }

    protected boolean isNoAdMode() {
        return false;
    }

    protected boolean isAdEnabled() {
        return false;
    }

    public int getThemeResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected String getAnalyticsScreenName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme comes before super.onCreate so that AppCompat builds the window decor with this
        // theme.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, once AppCompat's delegate can take setContentView.
        setContentLayout();
    }

    /**
     * Sets the title and shows Up on every screen but the home one.
     */
    protected void setupUi() {
        setTitle(getActivityTitle());
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(!isHomeActivity());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is consumed by ConfigLoader; every other item goes on to AppCompatActivity.
        return ConfigLoader.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * Ad mode "none" means no ad.
     */
    public static class AdManager {
        public boolean maybeShow(Activity activity, String adMode) {
            // Null or any mode but "none" gives true; ActivityHelper.hasMode answers exactly the
            // opposite.
            return !"none".equals(adMode);
        }
    }

    public static class ActivityHelper {
        public boolean hasMode(Activity activity, String adMode) {
            return "none".equals(adMode);
        }
    }
}
