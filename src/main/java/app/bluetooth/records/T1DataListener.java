package app.bluetooth.records;

import app.bluetooth.link.DeviceType;

import java.util.Map;

/**
 * 描述 数据监听
 * <pre>
 *     Module         : 数据记录
 * </pre>
 * 数据监听
 */
public interface T1DataListener {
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
	 * 温度数据
	 * @param deviceType {@link DeviceType}
	 * @param avg 平均值
	 */
	void onTemperature(DeviceType deviceType, double avg);

	/**
	 * 记录数
	 * @param deviceType {@link DeviceType}
	 * @param count 数量
	 */
	void onCountReceived(DeviceType deviceType, int count);

	/**
	 * 历史数据
	 * @param deviceType {@link DeviceType}
	 * @param dailyRecords 结果集
	 */
	void onHistoryReceived(DeviceType deviceType, Map<String, Map<Integer, Double>> dailyRecords);
}
