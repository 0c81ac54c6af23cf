package app.resources;

/**
 * 字符串资源 ID
 */
public final class AppResourceIds {

	public static final int app_name = 2131361879;

	public static final int error_connect_timeout = 2131361890;
	public static final int error_ble_not_supported = 2131361887;
	public static final int error_bluetooth_not_open = 2131361888;
	public static final int error_bluetooth_not_supported = 2131361889;

}
