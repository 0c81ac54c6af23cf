/*
 * Base GATT callback that turns link events into BleEventCallback calls tagged with the subclass's
 * device type. It also offers a static helper that switches notifications on or off for a
 * characteristic. Subclasses call the notify methods from their own GATT overrides.
 */
package app.bluetooth.link;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.UUID;

/**
 * 描述 （Notify）连接
 * <pre>
 *     Module         : 连接
 * </pre>
 * （Notify）连接
 */
abstract public class NotifyingGattCallback extends BluetoothGattCallback {

    /**
     * 事件监听器
     */
	private BleEventCallback listener;

    /**
     * 构造函数
     * @param listener {@link BleEventCallback}
     */
    protected NotifyingGattCallback(BleEventCallback listener) {
        this.listener = listener;
    }

    /**
     * 获取设备类型
     * @return {@link DeviceType}
     */
    protected abstract DeviceType getDeviceType();

	/**
	 * 启用数据接收通知
	 * @param gatt 蓝牙Gatt
	 * @param characteristic 特征
	 * @param enabled 是否注册
	 */
	protected static boolean enableNotification(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, boolean enabled) {

		// Returns false for null inputs or when the local notification registration is refused.
		if (gatt == null || characteristic == null) {
			return false;
		}
		if (!gatt.setCharacteristicNotification(characteristic, enabled)) {
			return false;
		}

		// This is the standard Client Characteristic Configuration descriptor; writing it tells
		// the peripheral to start or stop sending notifications.
		BluetoothGattDescriptor clientConfig = characteristic
				.getDescriptor(UUID
						.fromString("00002902-0000-1000-8000-00805f9b34fb"));
		if (null != clientConfig) {
			clientConfig
					.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
							: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(clientConfig);
		}
		// Returns true even when the descriptor is absent or its write is not accepted, so the
		// result reflects only the local registration.
		return true;
	}

	protected void notifyError(String errorMessage) {
		// With a null listener, each notify method drops its event without error.
		if (listener != null) {
			listener.onConnectFailed(getDeviceType(), errorMessage);
		}
	}

	protected void notifyWriteResponse(byte[] data) {
		if (listener != null) {
			listener.onWriteResponse(getDeviceType(), data);
		}
	}

	protected void notifyDisconnected() {
		if (listener != null) {
			listener.onDisconnected(getDeviceType());
		}
	}

	protected void notifyData(byte[] data) {
		if (listener != null) {
			listener.onRawData(getDeviceType(), data);
		}
	}

	protected void notifyConnected() {
		if (listener != null) {
			listener.onConnected(getDeviceType());
		}
	}
}
