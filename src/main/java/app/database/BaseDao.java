/*
 * Base for the data-access classes: each of their methods calls open, uses the database field,
 * then calls close.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import com.belsavex.ichoicetemp.application.HdfApplication;

import java.io.File;

/**
 * 数据库访问类的基类，其他数据访问类继承它 提供打开和关闭数据库的基本功能。
 */
public class BaseDao {

	private static String dbPath;
	protected SQLiteDatabase database;

	public BaseDao() {
		dbPath = HdfApplication.getInstance().getFilesDir() + File.separator + "temperature.db";
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		if (database != null) {
			database.close();
		}
	}

	/**
	 * 打开数据库
	 */
	public synchronized BaseDao open() {
		// Opens read-write without the create flag, so the file must already exist.
		database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
		return this;
	}
}
