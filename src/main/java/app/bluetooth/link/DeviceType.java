package app.bluetooth.link;

/**
 * 描述 设备类型
 * <pre>
 *     Module         : 蓝牙连接
 * </pre>
 * 设备类型
 */
 public enum DeviceType {

	 /**
	  * Tags passed with each callback; T1BleConnector reports T1.
	  */
	 S1,

	 P10b,

	 T1;
}
