/*
 * Stores one logged-in account in a SQLite table through a single shared helper. saveAccount
 * replaces the whole table with one row, and loadAccount maps the first row back to an
 * AccountInfo. onUpgrade detects an old schema by counting columns and copies the data over into
 * the eight-column layout. getInstance must be called before the first open, because onCreate
 * shows its error toast with the context that getInstance saves.
 */
package com.nornezo.wasudisk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.nornezo.wasudisk.callback.Logger;
import com.nornezo.wasudisk.callback.StorageConfig;

final public class AccountDatabase extends SQLiteOpenHelper {
	
	/**
	 * The file name depends on StorageConfig.versionSuffix, so each suffix gets its own database
	 * file.
	 */
	private static final String databaseName = "account" + StorageConfig.versionSuffix + ".db";
	private static AccountDatabase instance = null;
	private static Context appContext;
	
	private AccountDatabase(Context context, String databaseName) {
		// Schema version 10; opening a file with a lower version runs onUpgrade.
		super(context, databaseName, null, 10);
	}

	/**
	 * The helper is built only once, but appContext is replaced with the context passed on every
	 * call.
	 */
	public static AccountDatabase getInstance(Context context) {
		if(instance == null)
			instance = new AccountDatabase(context, databaseName);
		appContext = context;
		return instance;
	}
	
	/**
	 * 保存用户账号信息
	 * @param accountInfo 账号信息实体对象
	 */
	public long saveAccount(AccountInfo accountInfo) {
		// Stays -1 if an exception occurs; otherwise it holds what insert returns.
		long result=-1;
		try {
			SQLiteDatabase database = getWritableDatabase();
			// Clearing the table first keeps at most one account stored.
			database.delete("account", null, null);
			ContentValues values = new ContentValues();
			// Field names differ from column names: userName goes to userCode, connectCode to
			// authorCode, hsLoginName to cloud and hsOpenId to tv. Null fields are stored as empty
			// strings.
			values.put("userCode", accountInfo.userName==null?"":accountInfo.userName);
			values.put("password", accountInfo.password==null?"":accountInfo.password);
			values.put("authorCode", accountInfo.connectCode==null?"":accountInfo.connectCode);
			values.put("loginName", accountInfo.loginName==null?"":accountInfo.loginName);
			values.put("mobile", accountInfo.mobile == null ? "":accountInfo.mobile);
			values.put("email", accountInfo.email == null ? "":accountInfo.email);
			values.put("cloud", accountInfo.hsLoginName == null ? "":accountInfo.hsLoginName);
			values.put("tv", accountInfo.hsOpenId == null ? "":accountInfo.hsOpenId);
			result=database.insert("account", null, values);
		} catch(Exception e) {
			Logger.debug("account", "插入数据失败,强制升级");
			e.printStackTrace();
		}
		
		return result;
	}
	
	public void clearAccount() {
		SQLiteDatabase database = getWritableDatabase();
		try {
			database.delete("account", null, null);
			Logger.debug("account", "clear!!!!!");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 读取本地保存的账号信息返回账号信息实体对象
	 */
	public AccountInfo loadAccount() {
		// Returns null when the table is empty or when building the AccountInfo throws.
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = null;
		AccountInfo account = null;
		try {
			cursor = database.query("account", null, null, null, null, null, null);
			if(cursor!=null && cursor.moveToFirst()) {
				try{
					// Columns are looked up by name and passed in the constructor's argument
					// order, which is the reverse of the mapping used by saveAccount.
					account=new AccountInfo(cursor.getString(cursor.getColumnIndex("userCode")), 
						cursor.getString(cursor.getColumnIndex("password")),
						cursor.getString(cursor.getColumnIndex("authorCode")),
						cursor.getString(cursor.getColumnIndex("loginName")),
						cursor.getString(cursor.getColumnIndex("mobile")),
						cursor.getString(cursor.getColumnIndex("email")),
						cursor.getString(cursor.getColumnIndex("cloud")), 
						cursor.getString(cursor.getColumnIndex("tv")));
				}catch(Exception e){
					e.printStackTrace();
					account = null;
				}
				// Setting cursor to null after closing it stops the finally block from closing it
				// a second time.
				cursor.close();cursor=null;
			}
		} finally {
			if(cursor != null)
				cursor.close();
		}
		return account;
	}

	/**
	 * 创建数据库文件
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql;
		// ON CONFLICT REPLACE means a new row with an existing userCode overwrites that row.
		sql = "CREATE TABLE IF NOT EXISTS account " +
				"(userCode VARCHAR," +
				"password VARCHAR," +
				"authorCode VARCHAR," +
				"loginName VARCHAR," +
				"mobile VARCHAR," +
				"email VARCHAR," +
				"cloud VARCHAR," +
				"tv VARCHAR," +
				"PRIMARY KEY (userCode) ON CONFLICT REPLACE)";
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
			// Uses the context stored by getInstance, so it needs getInstance to have run before
			// this point.
			Toast.makeText(appContext, "创建数据库失败,请确认SDCARD是否可以写入", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 判断数据库的字段数是否为最新，否则升级
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		int columnCount = 0;
		int newColumnCount = 0;
		Cursor cursor = database.rawQuery("pragma table_info(account)", null);
		if(cursor!=null) {
			columnCount = cursor.getCount();
			cursor.close();
		}
		Logger.error("账号数据库","原数据库字段数："+columnCount+"个");
		// Eight columns matches the current schema, so nothing is changed.
		if(columnCount==8) {
			Logger.error("账号数据库", "数据库已是最新，不需要升级");
			return;
		}
		// The old table is renamed rather than altered, so its rows can be copied into the freshly
		// created table.
		database.execSQL("ALTER TABLE account RENAME TO _temp_account");
		database.execSQL("CREATE TABLE IF NOT EXISTS account " +
	            "(userCode VARCHAR," +
	            "password VARCHAR," +
	            "authorCode VARCHAR," +
	            "loginName VARCHAR," +
	            "mobile VARCHAR," +
	            "email VARCHAR," +
	            "cloud VARCHAR," +
	            "tv VARCHAR," +
	            "PRIMARY KEY (userCode) ON CONFLICT REPLACE)");
		// Only 3- and 4-column tables have their rows copied, with empty strings for the new
		// columns; any other column count leaves the new table empty.
		if(columnCount==3)
			database.execSQL("INSERT INTO account SELECT userCode,password,authorCode,'','','','','' FROM _temp_account");
		else if(columnCount==4)
			database.execSQL("INSERT INTO account SELECT userCode,password,authorCode,loginName,'','','','' FROM _temp_account");
		// Dropping the temporary table must come after the copy, or its rows would be gone before
		// being moved.
		database.execSQL("DROP TABLE _temp_account");
		
		Cursor newcursor = database.rawQuery("pragma table_info(account)", null);
		if(newcursor!=null) {
			newColumnCount = newcursor.getCount();
			newcursor.close();
		}
		Logger.error("账号数据库","数据库升级成功,新数据库字段数："+newColumnCount+"个");
	}
}
