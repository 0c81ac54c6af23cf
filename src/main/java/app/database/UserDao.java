/*
 * Stores user accounts in the User table, opening and closing the database per call. On insert the
 * plain password is replaced by a salted PBKDF2 hash; findByEmail returns that stored string in
 * the password field, and update leaves password, email and signup date untouched.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;

import app.codec.HexCodec;

import com.belsavex.ichoicetemp.entity.User;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * 用户账户操作类
 * 
 * @see BaseDao
 */
public class UserDao extends BaseDao {

	/**
	 * 密码只以加盐的 PBKDF2 散列保存: 盐:散列 (16进制)
	 */
	private static String hashPassword(String password) {
		byte[] salt = new byte[16];
		// A fresh 16-byte random salt per call makes the same password give a different stored
		// string each time, so comparing a password later needs the salt before the colon and the
		// same 10000 iterations and 256-bit length.
		new SecureRandom().nextBytes(salt);
		try {
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
			// A 256-bit key length yields a 32-byte hash, stored after the hex salt and a colon.
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
			return HexCodec.bytesToHex(salt) + ":" + HexCodec.bytesToHex(hash);
		} catch (GeneralSecurityException e) {
			// Missing algorithm support surfaces as an unchecked IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 插入
	 * 
	 * @param user
	 *            用户信息
	 * @return id值,为-1表示插入记录失败
	 */
	public long insert(User user) {
		try {
			open();
			ContentValues values = new ContentValues();
			values.put("email", user.getEmail());
			// A null password throws from toCharArray before the insert runs; otherwise the result
			// is the new row id, or -1 on failure.
			values.put("password", hashPassword(user.getPassword()));
			values.put("userToken", user.getUserToken());
			values.put("signupDate", user.getSignupDate());
			values.put("nickName", user.getNickName());
			values.put("gender", user.getGender());
			values.put("birthday", user.getBirthday());
			values.put("height", user.getHeight());
			values.put("weight", user.getWeight());
			values.put("lastUpdate", user.getLastUpdate());

			return database.insert("User", null, values);
		} finally {
			close();
		}
	}

	/**
	 * 根据用户邮箱查询用户信息
	 * 
	 * @param email
	 *            账户邮箱地址
	 * @return 用户账户信息
	 */
	public User findByEmail(String email) {
		User user = null;

		// open sits outside the try, so its failure is not caught; any later exception is printed
		// and user is returned as it stood, null if no row was read yet.
		open();
		Cursor cursor = null;
		try {
			String[] selectionArgs = new String[] { email };
			cursor = database.query("User", null, "email = ?", selectionArgs, null, null, null);
			if (cursor.moveToFirst()) {
				user = new User();
				user.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				user.setPassword(cursor.getString(cursor.getColumnIndex("password")));
				user.setUserToken(cursor.getString(cursor.getColumnIndex("userToken")));
				user.setSignupDate(cursor.getString(cursor.getColumnIndex("signupDate")));
				user.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
				user.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
				user.setHeight(cursor.getFloat(cursor.getColumnIndex("height")));
				user.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
				user.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
				user.setLastUpdate(cursor.getString(cursor.getColumnIndex("lastUpdate")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			close();
		}

		return user;
	}

	/**
	 * 更新用户信息
	 * 
	 * @param user
	 *            用户信息
	 * @return 受影响的行数
	 */
	public int update(User user) {
		try {
			open();
			ContentValues values = new ContentValues();
			values.put("userToken", user.getUserToken());
			values.put("nickName", user.getNickName());
			values.put("gender", user.getGender());
			values.put("birthday", user.getBirthday());
			values.put("height", user.getHeight());
			values.put("weight", user.getWeight());
			values.put("lastUpdate", user.getLastUpdate());
			String[] whereArgs = new String[] { user.getEmail() };

			// Rows are matched by email and the count changed is returned, 0 for an unknown email.
			return database.update("User", values, "email = ?", whereArgs);
		} finally {
			close();
		}
	}

}
