/*
 * Keeps per-account settings in the Setting table: insert adds a row, findByEmail reads the first
 * row for an email, and update rewrites rows found by email. Each call opens and closes the
 * database itself.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.belsavex.ichoicetemp.entity.Measurement;

/**
 * 应用参数配置信息类.
 */
public class SettingDao extends BaseDao {

	/**
	 * 插入
	 * 
	 * @param setting
	 *            配置信息
	 * @return id值,为-1表示插入记录失败
	 */
	public long insert(Measurement setting) {
		// No existing row is checked for, so inserting twice for one email leaves two rows;
		// findByEmail then reads only one of them and update changes both.
		try {
			open();
			ContentValues values = new ContentValues();
					
			values.put("tempUnit", setting.getTempUnit());
			values.put("email", setting.getEmail());
			values.put("disconnectAlarm", setting.getDisconnectAlarm());
			values.put("hotAlarm", setting.getHotAlarm());
			values.put("delayAlarm", setting.getDelayAlarm());
			values.put("threshold", setting.getThreshold());

			return database.insert("Setting", null, values);
		} finally {
			close();
		}
	}

	/**
	 * 根据用户邮箱查询配置信息
	 * 
	 * @param email
	 *            账户邮箱地址
	 * @return 配置信息
	 */
	public Measurement findByEmail(String email) {
		Measurement setting = null;

		Cursor cursor = null;
		try {
			open();
			// "" + email turns a null email into the literal text null, which is then matched as a
			// string.
			String[] selectionArgs = new String[] { "" + email };
			cursor = database.query("Setting", null, "email=?", selectionArgs, null, null, null);
			if (cursor.moveToFirst()) {
				setting = new Measurement();
				
				// Unit and alarm flags come back as ints, while delay and threshold come back as
				// strings.
				setting.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				setting.setTempUnit(cursor.getInt(cursor.getColumnIndex("tempUnit")));
				setting.setDisconnectAlarm(cursor.getInt(cursor.getColumnIndex("disconnectAlarm")));
				setting.setHotAlarm(cursor.getInt(cursor.getColumnIndex("hotAlarm")));
				setting.setDelayAlarm(cursor.getString(cursor.getColumnIndex("delayAlarm")));
				setting.setThreshold(cursor.getString(cursor.getColumnIndex("threshold")));

			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			close();
		}

		return setting;
	}

	/**
	 * 更新配置信息
	 * 
	 * @param setting
	 *            配置信息
	 * @return 受影响的行数
	 */
	public long update(Measurement setting) {
		try {
			open();
			// Email is left out of the values, so the row keeps its key; the result is the number
			// of rows changed, 0 when no row has that email.
			ContentValues values = new ContentValues();
			values.put("tempUnit", setting.getTempUnit());
			values.put("disconnectAlarm", setting.getDisconnectAlarm());
			values.put("hotAlarm", setting.getHotAlarm());
			values.put("delayAlarm", setting.getDelayAlarm());
			values.put("threshold", setting.getThreshold());
			String[] whereArgs = new String[] { setting.getEmail() };

			return database.update("Setting", values, "email = ? ", whereArgs);
		} finally {
			close();
		}
	}

}
