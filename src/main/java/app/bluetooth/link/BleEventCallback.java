package app.bluetooth.link;

/**
 * 描述 事件
 * <pre>
 *     Module         : 蓝牙连接
 * </pre>
 * 蓝牙事件
 */
public interface BleEventCallback {

	/**
	 * 断开连接
	 * @param deviceType {@link DeviceType}
	 */
	void onDisconnected(DeviceType deviceType);

	/**
	 * 错误
	 * @param deviceType {@link DeviceType}
	 * @param errorText 错误原因
	 */
	void onConnectFailed(DeviceType deviceType, String errorText);

	/**
	 * 响应
	 * @param deviceType {@link DeviceType}
	 * @param data 结果
	 */
	void onWriteResponse(DeviceType deviceType, byte[] data);

	/**
	 * 数据
	 * @param deviceType {@link DeviceType}
	 * @param data 数据
	 */
	void onRawData(DeviceType deviceType, byte[] data);

	/**
	 * 连接成功回调
	 * @param deviceType {@link DeviceType}
	 */
	void onConnected(DeviceType deviceType);
}
