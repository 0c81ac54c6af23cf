/*
 * Shows a DeviceFragment in R.id.fragment_container once created and sends the user to
 * MainActivity on leaving, through either goBack or the back key. The two routes differ only in
 * the last AppManager.startActivity argument: false for goBack and true for the back key.
 */
package com.belsavex.ichoicetemp.activity;

import android.app.Fragment;
import android.os.Bundle;

import app.common.module.callback.FragmentNavigator;

import com.belsavex.ichoicetemp.R;
import com.belsavex.ichoicetemp.application.AppManager;
import com.belsavex.ichoicetemp.fragment.DeviceFragment;

public class DeviceActivity extends BaseActivity implements FragmentNavigator {

    @Override
    public void showFragment(Fragment fragment) {
        // A plain replace with no back-stack entry, so each call swaps out whatever fragment the
        // container held.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public void replaceFragment(Fragment fragment, boolean manageBackStack) {

    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device);
    }

    @Override
    public void goBack() {
        AppManager.startActivity(this, MainActivity.class, null, false);
    }

    @Override
    public void toggleMenu() {

    }

    @Override
    public void showHome() {

    }

    @Override
    protected void initData() {
        Fragment fragment = new DeviceFragment();
        showFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        AppManager.startActivity(this, MainActivity.class, null, true);
    }
}
