/*
 * Persists measurement records in the Record table and reads them back by email, sync status, date
 * or month. Every method opens the database, runs one query or write, and closes the cursor and
 * the database in finally. The two list queries that catch Exception print it and return the rows
 * read before the failure, while the other methods let exceptions reach the caller.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.belsavex.ichoicetemp.entity.Record;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户测量记录类
 */
public class RecordDao extends BaseDao {

	/**
	 * 插入记录
	 * 
	 * @param history
	 *            测量记录
	 * @return
	 */
	public long insert(Record history) {
		// Returns the new row id, or -1 when SQLite rejects the insert.
		try {
			open();
			ContentValues values = new ContentValues();
			values.put("uuid", history.getUuid());
			values.put("email", history.getEmail());
			values.put("date", history.getDate());
			values.put("series", history.getSeries());
			values.put("syncStatus", history.getSyncStatus());

			return database.insert("Record", null, values);
		} finally {
			close();
		}
	}

	/**
	 * 查询记录
	 * 
	 * @param email
	 * @return
	 */
	public List<Record> findByEmail(String email) {
		List<Record> list = new ArrayList<Record>();

		// open is outside the try, so if it throws nothing is closed and the catch below does not
		// apply.
		open();
		Cursor cursor = null;
		try {
			String[] selectionArgs = new String[] { email };
			cursor = database.query("Record", null, "email = ?", selectionArgs, null, null, null);
			// Rows come in whatever order SQLite returns them, since no orderBy is given.
			while (cursor.moveToNext()) {
				Record history = new Record();
				history.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
				history.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				history.setDate(cursor.getString(cursor.getColumnIndex("date")));
				history.setSeries(cursor.getString(cursor.getColumnIndex("series")));
				history.setSyncStatus(cursor.getInt(cursor.getColumnIndex("syncStatus")));
				list.add(history);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			close();
		}

		return list;
	}

	/**
	 * 根据同步状态查询记录
	 * 
	 * @param email
	 * @param syncStatus
	 * @return
	 */
	public List<Record> findBySyncStatus(String email, String syncStatus) {
		List<Record> list = new ArrayList<Record>();

		open();
		Cursor cursor = null;
		try {
			// Both conditions must hold; the status is bound as a string even though rows carry it
			// as an int read with getInt.
			String[] selectionArgs = new String[] { email, syncStatus };
			cursor = database.query("Record", null, "email = ? and syncStatus = ?", selectionArgs, null, null, null);
			while (cursor.moveToNext()) {
				Record history = new Record();
				history.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
				history.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				history.setSeries(cursor.getString(cursor.getColumnIndex("series")));
				history.setDate(cursor.getString(cursor.getColumnIndex("date")));
				history.setSyncStatus(cursor.getInt(cursor.getColumnIndex("syncStatus")));
				list.add(history);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			close();
		}

		return list;
	}

	/**
	 * 根据用户邮箱和日期查询测量记录
	 * 
	 * @param email
	 *            账户邮箱地址
	 * @param date
	 *            测量日期
	 * @return 测量记录
	 */
	public Record findByEmailAndDate(String email, String date) {
		Record history = null;

		Cursor cursor = null;
		try {
			open();
			String[] selectionArgs = new String[] { email, date };
			cursor = database.query("Record", null, "email = ? and date = ?", selectionArgs, null, null, null);
			// Only the first row for the email and date is returned; null when there is none.
			if (cursor.moveToFirst()) {
				history = new Record();
				history.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
				history.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				history.setDate(cursor.getString(cursor.getColumnIndex("date")));
				history.setSeries(cursor.getString(cursor.getColumnIndex("series")));
				history.setSyncStatus(cursor.getInt(cursor.getColumnIndex("syncStatus")));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			close();
		}

		return history;
	}

	/**
	 * 更新记录
	 * 
	 * @param history
	 *            测量记录
	 * @return
	 */
	public long update(Record history) {
		try {
			open();
			ContentValues values = new ContentValues();
			values.put("uuid", history.getUuid());
			values.put("email", history.getEmail());
			values.put("date", history.getDate());
			values.put("series", history.getSeries());
			values.put("syncStatus", history.getSyncStatus());
			String[] whereArgs = new String[] { history.getUuid() };

			// Matches on uuid and rewrites every column, uuid itself with the same value; returns
			// the count of rows changed, 0 when no uuid matches.
			return database.update("Record", values, "uuid = ?", whereArgs);
		} finally {
			close();
		}
	}

	/**
	 * 根据用户邮箱和月份查询测量记录
	 * 
	 * @param email
	 *            账户邮箱地址
	 * @param month
	 *            测量日期的月份
	 * @return 测量记录列表
	 */
	public List<Record> findByEmailAndMonth(String email, String month) {
		Cursor cursor = null;
		List<Record> list = null;

		try {
			open();
			String[] selectionArgs = new String[] { email, month };
			// substr is 1-based, so the first seven characters of date are compared with month; a
			// month argument of any other length never matches.
			cursor = database.query("Record", null, "email = ? and substr(date,1,7) = ?", selectionArgs, null, null,
					null);
			// The list is created only after the query succeeds, and with no catch a failing query
			// throws instead of returning null.
			list = new ArrayList<Record>();
			while (cursor.moveToNext()) {
				Record history = new Record();
				history.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
				history.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				history.setDate(cursor.getString(cursor.getColumnIndex("date")));
				history.setSeries(cursor.getString(cursor.getColumnIndex("series")));
				history.setSyncStatus(cursor.getInt(cursor.getColumnIndex("syncStatus")));
				list.add(history);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			close();
		}

		return list;
	}
}
