/*
 * Writes, deletes and reads rows of the Device table, opening the database for each call and
 * closing it in a finally block even when the call throws.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.belsavex.ichoicetemp.entity.DeviceInfo;

/**
 * 设备信息访问类
 */
public class DeviceDao extends BaseDao {

	/**
	 * 插入
	 * 
	 * @param device
	 *            设备
	 * @return id值,为-1表示插入记录失败
	 */
	public long insert(DeviceInfo device) {
		// Each getter goes to a fixed column name, and findByEmail reads the same columns back
		// into the matching setters, so both mappings must change together.
		try {
			open();
			ContentValues values = new ContentValues();
			values.put("uuid", device.getSerialNumber());
			values.put("email", device.getModel());
			values.put("macAddress", device.getFirmware());
			values.put("deviceName", device.getMacAddress());
			values.put("deviceSn", device.getName());

			return database.insert("Device", null, values);
		} finally {
			close();
		}
	}

	public long delete(String email) {
		try {
			open();
			String[] whereArgs = new String[] { "" + email };
			// Returns the number of rows removed; the "" + prefix turns a null email into the text
			// null rather than a null argument.
			return database.delete("Device", "email=?", whereArgs);
		} finally {
			close();
		}
	}

	/**
	 * 根据用户邮箱查询绑定的设备信息
	 * 
	 * @param email
	 *            账户邮箱地址
	 * @return 设备信息
	 */
	public DeviceInfo findByEmail(String email) {
		DeviceInfo device = null;
		Cursor cursor = null;
		try {
			open();
			String[] selectionArgs = new String[] { "" + email };
			cursor = database.query("Device", null, "email=?", selectionArgs, null, null, null);
			// Only the first matching row is used; with no match the method returns null.
			if (cursor.moveToFirst()) {
				device = new DeviceInfo();
				device.setSerialNumber(cursor.getString(cursor.getColumnIndex("uuid")));
				device.setModel(cursor.getString(cursor.getColumnIndex("email")));
				device.setFirmware(cursor.getString(cursor.getColumnIndex("macAddress")));
				device.setMacAddress(cursor.getString(cursor.getColumnIndex("deviceName")));
				device.setName(cursor.getString(cursor.getColumnIndex("deviceSn")));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			close();
		}

		return device;
	}

}
