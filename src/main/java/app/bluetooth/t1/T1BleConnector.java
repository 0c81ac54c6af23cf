/*
 * T1 variant of BleConnector. It supplies ContinuousTempGattCallback for connections, writes
 * commands through that callback's static sendCommand on the current gatt, and decides during an
 * LE scan which advertiser is the T1. A matching result reports onDeviceFound, marks deviceFound
 * and ends the scan through the handler.
 */
package app.bluetooth.t1;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import app.codec.HexCodec;
import app.ble.gatt.ContinuousTempGattCallback;
import app.bluetooth.link.BleConnector;
import app.bluetooth.link.BleDeviceListener;
import app.bluetooth.link.DeviceType;

/**
 * 描述 T1设备连接
 * <pre>
 *     Module         : T1设备
 * </pre>
 * T1设备连接
 */
public class T1BleConnector extends BleConnector {

	private String targetAddress = "";

	public T1BleConnector(Context context, BleDeviceListener listener) {
		super(context, listener);
	}
	@Override
	protected BluetoothGattCallback createGattCallback() {
		return new ContinuousTempGattCallback(this);
	}

	@Override
	protected DeviceType getDeviceType() {
		return DeviceType.T1;
	}

	public void sendCommand(String command) {
		ContinuousTempGattCallback.sendCommand(gatt, command);
	}

	@Override
	public void onLeScan(final BluetoothDevice device, int rssi,
			byte[] scanRecord) {

		// Each scan result gets its own thread, and the block below locks the connector so the
		// deviceFound check and its setting happen together.
		new Thread() {
			@Override
			public void run() {
				// 多个扫描结果各自在新线程中处理，查找与标记须一并完成
				synchronized (T1BleConnector.this) {
					try {
						// With no target address, a device matches when its scan record,
						// byte-reversed and hex-encoded in lowercase without dashes, contains the
						// fixed identifier with its dashes removed.
						if (targetAddress == null || targetAddress.isEmpty()) {
							String scanRecordLowerCase = HexCodec.bytesToHex(HexCodec.reverse(scanRecord))
									.replace("-", "").toLowerCase();
							String scanIdLowerCase = "ba11f08c-5f14-0b0d-10d0-ff434d4d4544".replace("-", "").toLowerCase();
							if (deviceFound == false && scanRecordLowerCase.contains(scanIdLowerCase)) {
								Log.d("BLELog", "搜索到T1设备，address：" + device.getAddress());
								listener.onDeviceFound(getDeviceType(), device.getAddress(), device.getName());
								deviceFound = true;
								// Drops the pending 20 s timer and posts message 0 for immediate
								// delivery, so stopScan runs on the handler's thread and finds
								// deviceFound already true.
								handler.removeMessages(0);
								Message msg = handler.obtainMessage(0);
								msg.sendToTarget();
							} else {
								return;
							}
						} else {
							// With a target address set, matching uses only a case-insensitive
							// comparison of the device address.
							if (device.getAddress()
									.equalsIgnoreCase(targetAddress)) {
								Log.d("BLELog", "根据地址，搜索到T1设备，address：" + device.getAddress());
								listener.onDeviceFound(getDeviceType(), device.getAddress(), device.getName());
								deviceFound = true;
								handler.removeMessages(0);
								Message msg = handler.obtainMessage(0);
								msg.sendToTarget();
							} else {
								return;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
}
