/*
 * Configures the launcher screen for its base: section class names come from a string-array
 * resource, and the app name is the title. It also answers yes to being home, to showing ads and
 * to showing the action bar.
 */
package com.mivorio.dev660523.app840709;

/**
 * The launcher: the home dashboard of the app's sections.
 */
public class MainActivity extends DashboardActivity {

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean isHomeActivity() {
        return true;
    }

    @Override
    protected boolean shouldShowAds() {
        return true;
    }

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }
}
