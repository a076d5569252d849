/*
 * Opens the single SQLite file FirstAid.db and runs every query, insert, update and delete through
 * the one connection kept in db. The file is packaged as a class-loader resource and is copied
 * into the app's database folder when it cannot be opened. The constructor sets that folder, then
 * checkDataBase tries a direct read-write open. Only when that open fails do copydatabase and then
 * getWritableDatabase run. onCreate and onUpgrade are empty, so tables come from the copied file
 * or from createSimpleTable. Each query helper returns a Cursor, or null when the query throws.
 */
package com.garberia.firstaid.firstaidmain.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * DB_PATH is static, so each constructor overwrites it for all instances; it starts as the
	 * fixed folder from SetData.
	 */
	private static String DB_PATH = SetData.DB_PATH;
	private static String DB_NAME = "FirstAid.db";
	/**
	 * This is the one connection behind every read and write below. It is set either by
	 * checkDataBase's direct open or by getWritableDatabase after a copy.
	 */
	private SQLiteDatabase db;
	private Context myContext;

	public DBHelper(Context context) {
		// Version 1 with no cursor factory. Because onCreate and onUpgrade do nothing, the helper
		// itself never changes the schema of the copied file.
		super(context, DB_NAME, null, 1);
		this.myContext = context;
		// The copy must land in the folder the helper opens its file from.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
		// 打开本地数据库，不存在则复制
		createDataBase();
	}

	/**
	 * 创建数据库,如果本地不存在，则复制
	 */
	public void createDataBase() {
		// When the existing file opens, db stays that direct connection and getWritableDatabase is
		// not called here.
		boolean dbExist = checkDataBase();
		if (!dbExist) {
			// The copy comes before getWritableDatabase, so the helper opens the copied tables at
			// that path and its empty onCreate leaves them as they are.
			copydatabase();
			this.db = this.getWritableDatabase();
		}
	}

	/**
	 * 判断本地是否存在数据库文件
	 */
	private boolean checkDataBase() {

		// Returns true only when the folder already existed and the file opened read-write. A
		// missing folder is created and reported as absent so that the copy can write into it.
		boolean result = false;
		if (DB_PATH != null) {
			File dir = new File(DB_PATH);
			if (!dir.exists()) {
				dir.mkdir();
			} else {
				try {
					// Opening a file that is not there throws SQLiteException. That is logged and
					// db stays null, so the copy runs.
					db = SQLiteDatabase.openDatabase(DB_PATH+DB_NAME, null,SQLiteDatabase.OPEN_READWRITE);
				} catch (SQLiteException e) {
					Log.e("test", "e.getMessage():"+e.getMessage());
				}
			}
			if (db!=null) {
				result= true;
			}
		}
		return result;
	}

	/**
	 * 从资源中复制数据库文件到本地
	 */
	public void copydatabase() {
		try {
			ClassLoader cl = myContext.getClassLoader();
			// The file is read from class-loader resources by its bare name, not from assets.
			InputStream myInput = cl.getResourceAsStream(DB_NAME);
			String outFileName = DB_PATH + DB_NAME;
			OutputStream myOutput = new FileOutputStream(outFileName);
			byte[] buffer = new byte[2048];
			int length;
			// Copies in 2048-byte chunks; read returns -1 at the end, which the > 0 test stops on.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			// Close the streams
			myOutput.flush();
			myOutput.close();
			myInput.close();
		} catch (IOException e) {
			// A failed copy is only logged; createDataBase still goes on to getWritableDatabase.
			Log.e("DataBase", e.getMessage());
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}


	/**
	 * 查询列表，如果id为null，则查询全部，不为空则根据id查询
	 */
	public Cursor find(String sql, String[] keys, Integer key) {
		Cursor cursor = null;
		try {
			// sql is the table name. With a key, the number is placed into the WHERE text, so key
			// 5 gives _id=5; a null key returns the whole table. Exceptions are swallowed and give
			// null.
			if (key != null) {
				cursor = db.query(sql, keys, SetData.ID + "=" + key, null, null,
						null, null);
			} else {
				cursor = db.query(sql, keys, null, null, null, null,
						null);
			}
		} catch (Exception e) {

		}
		return cursor;
	}

	/**
	 * 查询全部
	 */
	public Cursor find(String sql, String[] keys) {
		Cursor cursor = null;
		try {
			cursor = db.query(sql, keys, null, null, null, null, null);
		} catch (Exception e) {
			Log.e("查找出错", e.toString());
		}
		return cursor;
	}

	/**
	 * 根据某一个条件查询全部
	 */
	public Cursor findByCondition(String sql, String[] keys, String condition) {
		Cursor cursor = null;
		try {
			cursor = db.query(sql, keys, condition, null, null, null, null);
		} catch (Exception e) {
			Log.e("查找出错", e.toString());
		}
		return cursor;
	}

	/**
	 * 根据编码前缀查询，为null则查询全部
	 */
	public Cursor find(String sql, String[] keys, String code) {
		Cursor cursor = null;
		try {
			if (code != null) {
				// This is a prefix match on Code. With code A1 the pattern is A1_%, so A1 followed
				// by at least one more character matches, but A1 alone does not.
				cursor = db.query(sql, keys, "Code like ?", new String[] { code + "_%" }, null, null, null);
			} else {
				cursor = db.query(sql, keys, null, null, null, null, null);
			}
		} catch (Exception e) {
			Log.e("test", e.toString());
		}
		return cursor;
	}

	/**
	 * 根据某个条件查询
	 */
	public Cursor find(String sql, String[] keys, String code,Object srcCode) {
		Cursor cursor = null;
		try {

			// This is a substring match: srcCode 12 becomes %12% and matches any value of that
			// column containing 12. A null srcCode throws inside the try, so the result is null.
			cursor = db.query(sql, keys, code+" like ?", new String[] { "%"+srcCode.toString()+"%" }, null, null, null);

		} catch (Exception e) {
			Log.e("test", e.toString());
		}
		return cursor;
	}
	
	public Cursor find2(String sql, String[] keys, String code, Object srcCode) {
		Cursor cursor = null;
		try {
			
			// The WHERE text is built by joining strings: with code num and srcCode 3 it reads num
			// = 3, with no placeholder.
			cursor = db.query(sql, keys, code+" = "+srcCode.toString(), null, null, null, null);
			
		} catch (Exception e) {
			Log.e("test", e.toString());
		}
		return cursor;
	}

	/**
	 * 根据某个条件查询
	 */
	public Cursor find(String sql, String[] keys, String code,Object srcCode, String orderby) {
		Cursor cursor = null;
		try {

			// Exact match through a placeholder, sorted by orderby; a null orderby leaves SQLite's
			// own order.
			cursor = db.query(sql, keys, code+"=?", new String[] { srcCode.toString() }, null, null,
					orderby);

		} catch (Exception e) {

		}
		return cursor;
	}

	/**
	 * 根据字段查询（多个）or
	 */
	public Cursor find(String sql, String[] keys, String code1,	String code2, String srcCode) {
		Cursor cursor = null;
		try {
			// The same %srcCode% pattern is bound twice, once per column, so a row matches when
			// either column contains the text.
			cursor = db.query(sql, keys, code1 + " like ? or "+ code2 + " like ? " ,new String[] { "%" + srcCode + "%", "%" + srcCode + "%" } , null, null,	null);

		} catch (Exception e) {

		}
		return cursor;
	}

	/**
	 * 插入或者更新
	 */
	public boolean InsertOrUpdate(String sql, Integer id, String title,
			String content) {
		// content goes into Code and title into MedicName. With an id, the _id row is updated and
		// the result is true only if a row changed. Without one, a row is inserted and insert's
		// row id is tested, which is -1 on failure.
		boolean flag = true;
		int flag2 = 0;
		ContentValues values = new ContentValues();
		values.put("Code", content);
		values.put("MedicName", title);
		try {
			if (id != null) {
				// 修改
				flag2 = db.update(sql, values, SetData.ID + "=" + id, null);
				flag = (flag2 > 0);
			} else {
				// 添加
				flag = (db.insert(sql, null, values) > 0);
			}
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 插入
	 */
	public boolean Insert(String sql, String[] keys, String[] datas2) {
		boolean flag = false;
		ContentValues values = new ContentValues();
		// keys and datas2 are paired by index, so datas2 needs at least as many entries as keys.
		for (int i = 0; i < keys.length; i++) {
			values.put(keys[i], datas2[i]);
		}
		try {
			flag = (db.insert(sql, null, values) > 0);
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 删除
	 */
	public boolean delete(String sql, Integer id) {
		boolean flag = false;
		try {
			// A null id makes the WHERE text _id=null, which matches no row, so false comes back.
			if (db.delete(sql, SetData.ID + "=" + id, null) > 0) {
				flag = true;
			}
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * 删除
	 */
	public boolean delete(String sql, String code) {
		boolean flag = false;
		try {
			// The code follows code= without quotes, so a numeric code such as 101 is compared as
			// a number.
			if (db.delete(sql, " code=" + code, null) > 0) {
				flag = true;
			}
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * 查询 根据某个字段查询
	 */
	public Cursor findByCode(String sql, String[] keys, String code, Object srcCode) {
		Cursor cursor = null;
		try {

			cursor = db.query(sql, keys, code+"=?", new String[] { srcCode.toString() }, null, null, null);

		} catch (Exception e) {
			Log.v("xxxxxx", e.toString());
		}
		return cursor;
	}

	/**
	 * 插入或者更新
	 */
	public boolean InsertOrUpdate(String sql, Integer id,
			Map<String, String> map, int colCount) {
		boolean flag = true;
		int flag2 = 0;
		ContentValues values = new ContentValues();
		// Columns are named col1 to colCount, so colCount 3 puts col1, col2 and col3 from map; a
		// key missing from map stores null.
		for (int i = 1; i <= colCount; i++) {
			values.put("col" + i, map.get("col" + i));
		}
		try {
			if (id != null) {
				// 修改
				flag2 = db.update(sql, values, SetData.ID + "=" + id, null);
				flag = (flag2 > 0);
			} else {
				// 添加
				flag = (db.insert(sql, null, values) > 0);
			}
		} catch (Exception e) {
			Log.v("xxxxxx", e.toString());
			flag = false;
		}
		return flag;
	}
	@Override
	public synchronized void close() {
		super.close();
		// When db came from getWritableDatabase, super.close has already closed it, and isOpen
		// skips a second close.
		if (db.isOpen()) {
			db.close();
		}
	}

	/**
	 * 创建包含_id和指定文本列的表
	 * 
	 * @param tablename
	 * @param keys
	 */
	public void createSimpleTable(String tablename, String[] keys) {
		// With keys {a,b} this builds CREATE TABLE if not exists [name] ( _id INTEGER NOT NULL
		// PRIMARY KEY,a text ,b text). Only the table name is bracket-quoted.
		StringBuffer creatable = new StringBuffer();
		creatable
				.append(" CREATE TABLE  if not exists [");
		creatable.append(tablename);
		creatable.append("] ( _id INTEGER  NOT NULL PRIMARY KEY,");
		for (int i = 0; i < keys.length; i++) {
			creatable.append(keys[i]);
			creatable.append(" text");
			if (i + 1 < keys.length) {
				creatable.append(" ,");
			}
		}
		creatable.append(")");
		Log.v("test", "_:" + creatable.toString());
		db.execSQL(creatable.toString());

	}
}
