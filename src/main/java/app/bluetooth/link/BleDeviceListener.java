package app.bluetooth.link;

/**
 * 描述 监听
 * <pre>
 *     Module         : 蓝牙连接
 * </pre>
 * 监听
 */
public interface BleDeviceListener {
	/**
	 * 扫描超时
	 * @param deviceType {@link DeviceType}
	 */
	void onScanTimeout(DeviceType deviceType);
	/**
	 * 连接失败
	 * @param deviceType {@link DeviceType}
	 * @param errorMessage 错误信息
	 */
	void onConnectFailed(DeviceType deviceType, String errorMessage);
	/**
	 * 连接成功
	 * @param deviceType {@link DeviceType}
	 */
	void onConnected(DeviceType deviceType);

	/**
	 * 断开连接
	 * @param deviceType {@link DeviceType}
	 */
	void onDisconnected(DeviceType deviceType);
	/**
	 * 有蓝牙设备
	 * @param deviceType {@link DeviceType}
	 * @param address 地址
	 * @param name 名称
	 */
	void onDeviceFound(DeviceType deviceType, String address, String name);

	/**
	 * 写响应
	 * @param deviceType {@link DeviceType}
	 * @param data 数据
	 */
	void onWriteResponse(DeviceType deviceType, byte[] data);

	/**
	 * 数据
	 * @param deviceType {@link DeviceType}
	 * @param data 数组
	 */
	void onRawData(DeviceType deviceType, byte[] data);
}
