/*
 * Scans for a Bluetooth LE device and records the first one found for the current user. setupViews
 * broadcasts a disconnect, starts the T1BleConnector scan with this fragment as listener and sets
 * scanning. The connector then calls onDeviceFound or onScanTimeout, and each one clears scanning
 * and opens DeviceResultFragment with FOUND true or false. onStop and onDestroy stop the scanner
 * only while scanning is still set.
 */
package com.belsavex.ichoicetemp.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bluetooth.link.BleDeviceListener;
import app.bluetooth.link.DeviceType;
import app.bluetooth.t1.T1BleConnector;
import app.database.DeviceDao;
import app.util.ToastUtil;
import app.util.UuidUtil;

import com.belsavex.ichoicetemp.R;
import com.belsavex.ichoicetemp.application.HdfApplication;
import com.belsavex.ichoicetemp.entity.DeviceInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class DeviceScanFragment extends BaseFragment implements BleDeviceListener {

    @ViewInject(R.id.actionbar_title)
    private TextView titleText;

    private T1BleConnector scanner;

    /**
     * Set to true once the scan starts and to false when a found or timeout callback arrives.
     * onStop and onDestroy read it to decide whether to stop the scanner.
     */
    private Boolean scanning;

    @ViewInject(R.id.tv_search_result)
    private TextView searchResultText;

    @Override protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_device_scan, container, false);
    }

    @Override protected void setupViews() {
        titleText.setText(R.string.Searching_for_device);

        //断开连接
        Intent intent = new Intent("ACTION_DISCONNECT_DEVICE");
        // The disconnect broadcast goes out before the scan starts.
        context.sendBroadcast(intent);

        scanner = new T1BleConnector(getActivity(), this);
        scanner.startScan();
        scanning = true;
    }

    @Override public void onDeviceFound(DeviceType deviceType, String address, String name) {
        scanning = false;
        // The new record gets a random UUID as its serial number, the user's email in model, the
        // callback's address in firmware, the callback's name in macAddress, and an empty name.
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setSerialNumber(UuidUtil.randomUuid());
        deviceInfo.setModel(HdfApplication.getInstance().getCurrentUser().getEmail());
        deviceInfo.setFirmware(address);
        deviceInfo.setMacAddress(name);
        deviceInfo.setName("");

        new DeviceDao().insert(deviceInfo);

        // Sent after the record is saved, this broadcast asks for a connection and passes the
        // user's email under "EXTRA_DATA_NAME_USER_ID".
        Intent intent = new Intent("ACTION_CONNECT_DEVICE");
        intent.putExtra("EXTRA_DATA_NAME_USER_ID", HdfApplication.getInstance()
                .getCurrentUser()
                .getEmail());
        context.sendBroadcast(intent);

        Fragment fragment = new DeviceResultFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("FOUND", true);
        fragment.setArguments(bundle);
        // The callback can arrive after the host has left. Navigation happens only when the
        // activity exists and is neither finishing nor destroyed, and any exception from
        // showFragment is printed rather than thrown out of the callback.
        if (getActivity() != null && !getActivity().isFinishing()
                && !getActivity().isDestroyed()) {
            try {
                navigator.showFragment(fragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On timeout no record is saved, and the result screen shows the failure text.
     */
    @Override public void onScanTimeout(DeviceType deviceType) {
        scanning = false;

        Fragment fragment = new DeviceResultFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("FOUND", false);
        fragment.setArguments(bundle);
        if (getActivity() != null && !getActivity().isFinishing()
                && !getActivity().isDestroyed()) {
            try {
                navigator.showFragment(fragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On this screen the data, disconnect, write and connected callbacks do nothing.
     */
    @Override public void onRawData(final DeviceType deviceType, byte[] bytes) {

    }

    @Override public void onDisconnected(DeviceType deviceType) {

    }

    @Override public void onWriteResponse(DeviceType deviceType, byte[] bytes) {

    }

    public void onConnectSuccess() {
        searchResultText.setText(R.string.Connect_successfully);
        navigator.goBack();
    }

    @Override public void onConnected(DeviceType deviceType) {

    }

    @Override public void onConnectFailed(DeviceType deviceType, String errorMessage) {
        // Connection errors are shown as a toast with the connector's message.
        ToastUtil.showToast(context, errorMessage);

    }

    @Override @OnClick(R.id.actionbar_previous) public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_previous:
                navigator.goBack();
                break;
        }
    }

    @Override public void onDestroy() {
        Log.d("onDestroy", "onDestroy");

        // The flag is checked so that a scan already ended by a found or timeout callback is not
        // stopped again.
        if (scanning) {
            scanner.stopScan();
        }
        super.onDestroy();
    }

    @Override public void onStop() {
        Log.d("onStop", "onStop");

        if (scanning) {
            scanner.stopScan();
        }
        super.onStop();
    }
}
