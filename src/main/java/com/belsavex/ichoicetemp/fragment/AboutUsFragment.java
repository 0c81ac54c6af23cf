/*
 * Shows the About Us screen. setupViews sets the action bar title and a version line, and onClick
 * sends each tap to go back or to open the disclaimer or company info screen. The view fields are
 * filled by xUtils injection in BaseFragment before setupViews runs.
 */
package com.belsavex.ichoicetemp.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsavex.ichoicetemp.R;
import com.belsavex.ichoicetemp.application.AppManager;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AboutUsFragment extends BaseFragment {

    @ViewInject(R.id.actionbar_title)
    private TextView titleText;

    @ViewInject(R.id.setting_tv_version)
    private TextView versionText;

    @Override protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_about_us, container, false);
    }

    @Override protected void setupViews() {
        titleText.setText(R.string.About_Us);

        // The label is the localized prefix string followed directly by the version name from
        // AppManager, with no separator added here.
        versionText.setText(getString(R.string.iChocie_Temp_Version) + AppManager.getInstance()
                .getVersionName(context));
    }

    @Override @OnClick({ R.id.actionbar_previous, R.id.settings_layout_aboutus,
            R.id.settings_layout_disclaimer }) public void onClick(View v) {
        // Each forward tap pushes a new fragment instance through the host activity's navigator,
        // so no screen state is reused between visits.
        switch (v.getId()) {
            case R.id.actionbar_previous:
                navigator.goBack();
                break;
            case R.id.settings_layout_disclaimer:
                navigator.showFragment(new DisclaimFragment());
                break;
            case R.id.settings_layout_aboutus:
                navigator.showFragment(new CompanyInfoFragment());
                break;
        }
    }
}
