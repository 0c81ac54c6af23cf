/*
 * Base for a BLE link that scans for a peripheral, opens a GATT connection and passes link events
 * on to a BleDeviceListener. Subclasses supply the GATT callback, the device type and the scan
 * matching in onLeScan, and the callback reports back through the BleEventCallback methods here. A
 * Handler runs two timers: message 0 ends a scan 20 s after startScan, and message 1 fires 30 s
 * after connect unless a connected, disconnected or failure event removes it first. The
 * deviceFound flag is reset when a scan starts and read when it stops.
 */
package app.bluetooth.link;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.resources.AppResourceIds;

/**
 * 描述 蓝牙设备扫描、连接
 * <pre>
 *     Module         : 连接
 * </pre>
 * 蓝牙设备扫描、连接
 */
abstract public class BleConnector implements BleEventCallback, BluetoothAdapter.LeScanCallback {

    /**
     * 蓝牙
     */
	private BluetoothAdapter adapter;
    /**
     * 蓝牙设备
     */
	private BluetoothDevice device;
    /**
     * 蓝牙设备GATT
     */
	protected BluetoothGatt gatt;
    /**
     * 事件监听器
     */
	protected BleDeviceListener listener;
    /**
     * 是否找到设备标识
     */
    protected boolean deviceFound = false;

    /**
     * 应用上下文
     */
	private Context context;

    /**
     * 构造函数
     * @param context {@link Context}
     * @param listener {@link BleDeviceListener}
     */
	public BleConnector(Context context, BleDeviceListener listener) {
		// The adapter is fetched during construction and may be null, which connect and
		// checkBluetoothState test before using it.
		this.context = context;
		this.listener = listener;
        initAdapter();
	}

	protected abstract BluetoothGattCallback createGattCallback();

    /**
     * 获取连接类型
     * @return /
     */
    protected abstract DeviceType getDeviceType();

	@Override
	public void onRawData(DeviceType deviceType, byte[] data) {
		listener.onRawData(deviceType, data);
	}

	@Override
	public void onWriteResponse(DeviceType deviceType, byte[] data) {
		listener.onWriteResponse(deviceType, data);
	}

	@Override
	public void onConnected(DeviceType deviceType) {
		listener.onConnected(deviceType);
        // Cancels the pending 30 s message 1 so that a link that has already connected does not
        // later report a timeout.
        handler.removeMessages(1);
	}

	@Override
	public void onDisconnected(DeviceType deviceType) {
		handler.removeMessages(1);
		listener.onDisconnected(deviceType);
	}


	@Override
	public void onConnectFailed(DeviceType deviceType, String message) {
		// Each terminal event clears message 1, including the failure raised from connect's own
		// catch block.
		handler.removeMessages(1);
		listener.onConnectFailed(deviceType, message);
	}

    /**
     * 处理超时任务
     */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
            switch(msg.what){
            case 0:
                stopScan();
                break;
            case 1:
                listener.onScanTimeout(getDeviceType());
                break;
            }
		}
	};

    /**
     * 连接外部设备
     * @param address 设备地址
     */
	public void connect(String address)
	{
        Log.d("BLELog", "开始连接……");
        if (address == null){
            Log.d("BLELog", "参数错误：address为空");
            return;
        }
        if (adapter == null){
            Log.d("BLELog", "BluetoothAdapter未初始化");
            return;
        }
        try {
            // Any earlier GATT is disconnected and closed first, so this connector holds only one
            // connection at a time.
            closeGatt();
            device = adapter.getRemoteDevice(address);
            // autoConnect false asks for a direct connection, and each attempt gets a fresh
            // callback from the subclass.
            gatt = device.connectGatt(context, false, createGattCallback());
            // Removing before posting keeps at most one connect timeout pending when connect is
            // called repeatedly.
            handler.removeMessages(1);
            Message msg = handler.obtainMessage(1);
            handler.sendMessageDelayed(msg, 30 * 1000);
        } catch (Exception e) {
            Log.d("BLELog", "连接出错");
            e.printStackTrace();
            // Goes through this class's own onConnectFailed, which also clears message 1 before
            // informing the listener.
            onConnectFailed(getDeviceType(), "连接出错");
        }
	}

    /**
     * 断开、关闭连接
     */
	public void closeGatt() {
        Log.d("BLELog", "重置Gatt");
		if ( gatt != null )
		{
			// Disconnect and then close release the connection; nulling the field makes a second
			// call a no-op, which connect relies on.
			gatt.disconnect();
			gatt.close();
			gatt = null;
		}
		device = null;
	}

    /**
     * 初始化
     */
	private void initAdapter() {
		BluetoothManager manager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		adapter = manager.getAdapter();
	}

    /**
     * 开始扫描
     */
	public void startScan() {
        // Fails fast with a readable message from checkBluetoothState instead of starting a scan.
        ConnectResult result = checkBluetoothState();
        if(!result.success) {
            listener.onConnectFailed(getDeviceType(), result.errorMessage);
            return;
        }
		// The 20 s stop timer is queued before the scan starts, so a subclass that finds its
		// device can remove it and stop at once.
		Message msg = handler.obtainMessage();
        msg.what = 0;
		handler.sendMessageDelayed(msg, 20 * 1000);
        //扫描
		deviceFound = false;
        adapter.startLeScan(this);
	}

    /**
     * 停止扫描
     */
	public void stopScan() {
        // Reached either from the 20 s timer or right after a match; onScanTimeout is sent only
        // when nothing matched.
        adapter.stopLeScan(this);
		if (!deviceFound) {
			listener.onScanTimeout(getDeviceType());
		}
	}

	/**
	 * Result holder whose success defaults to true, so a check that hits no failing branch yields
	 * success with a null message.
	 */
	private class ConnectResult {
		public boolean success = true;
		public String errorMessage;
	}

    private ConnectResult checkBluetoothState(){
		ConnectResult result = new ConnectResult();
		// The checks run in order and the first failing one sets the message: no adapter, then no
		// BLE system feature, then the adapter switched off.
		if (adapter == null) {
			result.success = false;
			result.errorMessage = context
					.getString(AppResourceIds.error_bluetooth_not_supported);
		} else if (!context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			result.success = false;
			result.errorMessage = context
					.getString(AppResourceIds.error_ble_not_supported);
		} else if (!adapter.isEnabled()) {
			result.success = false;
			result.errorMessage = context
					.getString(AppResourceIds.error_bluetooth_not_open);
		}
        return result;
	}
}
