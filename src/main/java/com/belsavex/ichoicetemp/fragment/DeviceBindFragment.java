/*
 * Shows the bind-device prompt. Its button opens the scan screen and the back button returns one
 * step.
 */
package com.belsavex.ichoicetemp.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsavex.ichoicetemp.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class DeviceBindFragment extends BaseFragment {

    @ViewInject(R.id.actionbar_title)
    private TextView titleText;

    @Override protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_device_bind, container, false);
    }

    @Override protected void setupViews() {
        titleText.setText(R.string.Bund_device);
    }

    /**
     * Binding itself happens on DeviceScanFragment; this screen only leads there.
     */
    @Override @OnClick({ R.id.actionbar_previous, R.id.btn_device_bind }) public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_previous:
                navigator.goBack();
                break;
            case R.id.btn_device_bind:
                navigator.showFragment(new DeviceScanFragment());
                break;
        }
    }
}
