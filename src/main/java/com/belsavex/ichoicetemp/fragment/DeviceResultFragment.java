/*
 * Shows the outcome of a device scan, chosen by the "FOUND" argument, with a message and a button
 * for the next step.
 */
package com.belsavex.ichoicetemp.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsavex.ichoicetemp.R;
import com.belsavex.ichoicetemp.activity.MainActivity;
import com.belsavex.ichoicetemp.application.AppManager;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class DeviceResultFragment extends BaseFragment {

    @ViewInject(R.id.actionbar_title)
    private TextView titleText;

    @ViewInject(R.id.device_result_tv_msg)
    private TextView messageText;

    @ViewInject(R.id.device_result_btn_operate)
    private TextView operateButton;

    private boolean found = false;

    @Override protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_device_result, container, false);
    }

    @Override protected void setupViews() {
        titleText.setText(R.string.Bund_device);

        // A missing argument counts as a failed scan.
        found = getArguments().getBoolean("FOUND", false);

        if (found) {
            messageText.setText(R.string.message_bind_success);
            operateButton.setText(R.string.bind_result_btn_text_success);
        } else {
            messageText.setText(R.string.message_bind_failed);
            operateButton.setText(R.string.bind_result_btn_text_failed);
        }
    }

    @Override
    @OnClick({
            R.id.actionbar_previous, R.id.device_result_btn_operate
    }) public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_previous:
                navigator.goBack();
                break;
            case R.id.device_result_btn_operate:
                // On success, the app goes home through the navigator when MainActivity hosts this
                // fragment, and otherwise starts MainActivity through AppManager. On failure, a
                // fresh scan screen opens.
                if (found) {
                    if (isInMainActivity()) {
                        navigator.showHome();
                    } else {
                        AppManager.startActivity(context, MainActivity.class, null, true);
                    }
                } else {
                    navigator.showFragment(new DeviceScanFragment());
                }
                break;
        }
    }

    /**
     * Also returns false when the fragment is detached, since getActivity gives null and
     * instanceof null is false.
     */
    private boolean isInMainActivity() {
        if (getActivity() instanceof MainActivity) {
            return true;
        }
        return false;
    }
}
