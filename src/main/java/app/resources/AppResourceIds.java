/*
 * Re-exports the app's string resource ids as constants so link code can name its messages without
 * using R directly; checkBluetoothState uses three of them.
 */
package app.resources;

import com.belsavex.ichoicetemp.R;

/**
 * 字符串资源 ID
 */
public final class AppResourceIds {

	public static final int app_name = R.string.app_name;

	public static final int error_connect_timeout = R.string.error_connect_timeout;
	public static final int error_ble_not_supported = R.string.error_ble_not_supported;
	public static final int error_bluetooth_not_open = R.string.error_bluetooth_not_open;
	public static final int error_bluetooth_not_supported = R.string.error_bluetooth_not_supported;

}
