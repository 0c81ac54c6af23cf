/*
 * Navigation a host offers to fragments: show or replace a fragment, go back, toggle the menu, or
 * show home.
 */
package app.common.module.callback;

import android.app.Fragment;

/**
 * Fragment 导航
 */
public interface FragmentNavigator {

    void showFragment(Fragment fragment);

    void replaceFragment(Fragment fragment, boolean manageBackStack);

    void goBack();

    void toggleMenu();

    void showHome();
}
