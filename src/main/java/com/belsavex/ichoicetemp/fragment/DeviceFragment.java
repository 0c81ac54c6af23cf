/*
 * Shows whether the current user has a bound device and lets them bind, rebind or unbind.
 * setupViews looks up the stored device by the user's email and switches buttons and layouts
 * between an unbound and a bound set. Unbind deletes the record, broadcasts a disconnect and
 * switches the screen to the unbound set in place, without reloading.
 */
package com.belsavex.ichoicetemp.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.database.DeviceDao;

import com.belsavex.ichoicetemp.R;
import com.belsavex.ichoicetemp.application.HdfApplication;
import com.belsavex.ichoicetemp.entity.DeviceInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class DeviceFragment extends BaseFragment {

    @ViewInject(R.id.actionbar_title)
    private TextView titleText;

    @ViewInject(R.id.device_btn_bind)
    private Button bindButton;

    @ViewInject(R.id.device_btn_rebind)
    private Button rebindButton;

    @ViewInject(R.id.device_btn_unbind)
    private Button unbindButton;

    @ViewInject(R.id.device_layout_bind)
    private LinearLayout bindLayout;

    @ViewInject(R.id.device_layout_rebind)
    private LinearLayout rebindLayout;

    @ViewInject(R.id.device_layout_unbind)
    private LinearLayout unbindLayout;

    @Override protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_device, container, false);
    }

    @Override protected void setupViews() {
        titleText.setText(R.string.My_device);

        DeviceInfo deviceInfo = new DeviceDao().findByEmail(HdfApplication.getInstance()
                .getCurrentUser()
                .getEmail());
        // No record means nothing is bound, so only the bind controls show. Hidden controls here
        // use INVISIBLE and keep their space, while the bound branch uses GONE for the bind
        // controls, which removes them from the layout.
        if (deviceInfo == null) {
            bindButton.setVisibility(View.VISIBLE);
            rebindButton.setVisibility(View.INVISIBLE);
            unbindButton.setVisibility(View.INVISIBLE);
            bindLayout.setVisibility(View.VISIBLE);
            rebindLayout.setVisibility(View.INVISIBLE);
            unbindLayout.setVisibility(View.INVISIBLE);
        } else {
            bindButton.setVisibility(View.GONE);
            rebindButton.setVisibility(View.VISIBLE);
            unbindButton.setVisibility(View.VISIBLE);
            bindLayout.setVisibility(View.GONE);
            rebindLayout.setVisibility(View.VISIBLE);
            unbindLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override @OnClick({
            R.id.actionbar_previous, R.id.device_btn_bind, R.id.device_btn_unbind, R.id.device_btn_rebind
    }) public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_previous:
                navigator.goBack();
                break;
            case R.id.device_btn_bind:
                navigator.showFragment(new DeviceScanFragment());
                break;
            case R.id.device_btn_rebind:
                // Rebind removes this user's stored device before scanning, so the old record is
                // gone before the scan screen inserts a new one.
                new DeviceDao().delete(HdfApplication.getInstance().getCurrentUser().getEmail());
                navigator.showFragment(new DeviceScanFragment());
                break;
            case R.id.device_btn_unbind:
                new DeviceDao().delete(HdfApplication.getInstance().getCurrentUser().getEmail());
                //断开连接
                Intent intent = new Intent("ACTION_DISCONNECT_DEVICE");
                context.sendBroadcast(intent);

                // These are the same visibilities as the unbound branch of setupViews. Keep the
                // two in step if either changes.
                bindButton.setVisibility(View.VISIBLE);
                rebindButton.setVisibility(View.INVISIBLE);
                unbindButton.setVisibility(View.INVISIBLE);
                bindLayout.setVisibility(View.VISIBLE);
                rebindLayout.setVisibility(View.INVISIBLE);
                unbindLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
