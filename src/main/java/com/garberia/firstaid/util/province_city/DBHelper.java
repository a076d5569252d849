/*
 * Copies the bundled City.db out of the class path into the app's databases folder on first use.
 * Queries then run against the one connection held in db. Construction fixes the folder and calls
 * createDataBase, so db is set before any query runs. Besides the generic id, code and title
 * lookups, two place-type queries serve the province and city picker. Each query catches
 * exceptions and returns null in that case. onCreate and onUpgrade are empty because the tables
 * come from the copied file.
 */
package com.garberia.firstaid.util.province_city;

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

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Either a read-only handle from checkDataBase or, after a copy, the helper's readable
	 * database.
	 */
	private SQLiteDatabase db;

	private Context myContext;

	// 数据库在手机里的路径
	private static String DB_PATH = SetData.DB_PATH;
	// 数据库的名称
	private static String DB_NAME = SetData.DATATBASE_NAME;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.myContext = context;
		// The copy must land in the folder the helper opens its file from.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
		// createDataBase runs only after DB_PATH is reset, so the existence check and the copy
		// both use the helper's real folder.
		createDataBase();
	}

	/***
	 * 创建数据库
	 */
	public void createDataBase() {
		boolean dbExist = checkDataBase();
		// 如果数据库还不存在，创建一个数据库
		if (!dbExist) {
			// Copying first matters: getReadableDatabase would otherwise create an empty City.db
			// with no tables, since onCreate adds none.
			copydatabase();
			db = this.getReadableDatabase();

		}
	}

	/***
	 * 检查数据库是否存在
	 * 
	 * @return true 存在 false 没有
	 */
	private boolean checkDataBase() {
		File folder = new File(DB_PATH);
		if (!folder.exists()) {
			// Only the last folder level is created, and false is returned without trying to open
			// anything.
			folder.mkdir();
		} else {
			try {
				// A missing or unreadable file throws SQLiteException, which is ignored, leaving
				// db null so the check reports false.
				db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
						SQLiteDatabase.OPEN_READONLY);
			} catch (SQLiteException e) {

			}
		}
		return db == null ? false : true;
	}

	/***
	 * 复制数据到/data/data/包名/databases/目录下
	 */
	public void copydatabase() {
		try {
			// 从类路径读取数据库文件的输入流
			InputStream myInput = myContext.getClassLoader()
					.getResourceAsStream(DB_NAME);

			// 以这个路径作为目的地，存放数据库
			String outFileName = DB_PATH + DB_NAME;

			OutputStream myOutput = new FileOutputStream(outFileName);

			byte[] buffer = new byte[2048];
			int length;
			// 复制
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
			myOutput.close();
			myInput.close();

		} catch (IOException e) {
			// IOException is only logged; the constructor still goes on to open the database.
			Log.e("test", e.getMessage());
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 查询操作 表名，表头,和需要查询的id
	 * 
	 * @param TABLE_NAME
	 *            表名
	 * @param COLUMNS
	 *            表头
	 * @param id
	 *            id号
	 * @return
	 */
	public Cursor find(String TABLE_NAME, String[] COLUMNS, Integer id) {
		Cursor cursor = null;
		try {
			if (id != null) {
				// The id is joined into the where text, giving _id=7 for 7; null means no filter.
				cursor = db.query(TABLE_NAME, COLUMNS, "_id" + "=" + id, null,
						null, null, null);
			} else {
				cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null,
						null);
			}
		} catch (Exception e) {
		}
		return cursor;
	}

	public Cursor find(String TABLE_NAME, String[] COLUMNS) {
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		} catch (Exception e) {
			Log.e("test", e.toString());
		}
		return cursor;
	}

	public Cursor find(String TABLE_NAME, String[] COLUMNS, String CODE) {
		Cursor cursor = null;
		try {
			if (CODE != null) {
				// Prefix match, so CODE 32 finds 32, 3201 and 320102 alike; rows come back in no
				// set order.
				cursor = db.query(TABLE_NAME, COLUMNS, "Code like ?",
						new String[] { CODE + "%" }, null, null, null);
			} else {
				cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null,
						null);
			}
		} catch (Exception e) {
		}
		return cursor;
	}

	/**
	 * 查询操作 表名，表头,和需要查询的name
	 * 
	 * @param TABLE_NAME
	 *            表名
	 * @param COLUMNS
	 *            表头
	 * @param title
	 *            name
	 * @return
	 */
	public Cursor findByTitle(String TABLE_NAME, String[] COLUMNS, String title) {
		Cursor cursor = null;
		try {
			if (title != null) {
				cursor = db.query(TABLE_NAME, COLUMNS, "title" + " like ?",
						new String[] { "%" + title + "%" }, null, null, null);
			} else {
				cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null,
						null);
			}
		} catch (Exception e) {
		}
		return cursor;
	}

	/**
	 * 根据code查询
	 * 
	 * @param TABLE_NAME
	 *            表名
	 * @param COLUMNS
	 *            表头
	 * @param CODE
	 *            code
	 * @return
	 */
	public Cursor findByCode(String TABLE_NAME, String[] COLUMNS, String CODE) {
		Cursor cursor = null;
		try {
			if (CODE != null) {
				// _ stands for exactly one character, so CODE 3 matches 31 but not 3 or 310.
				cursor = db.query(TABLE_NAME, COLUMNS, "Code like ?",
						new String[] { CODE + "_" }, null, null, null);
			} else {
				cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null,
						null);
			}
		} catch (Exception e) {
			Log.e("xxxxxx", e.toString());
		}

		return cursor;
	}

	/**
	 * 根据code查询
	 * 
	 * @param TABLE_NAME
	 *            表名
	 * @param COLUMNS
	 *            表头
	 * @param key
	 *            代码id
	 * @param id
	 *            代码值
	 * @return
	 */
	public Cursor find(String TABLE_NAME, String[] COLUMNS, String key,
			Object id) {
		Cursor cursor = null;
		try {
			// key is pasted in as a column name and only the value is bound; toString on a null id
			// throws inside the try, giving a null cursor.
			cursor = db.query(TABLE_NAME, COLUMNS, key + "=?",
					new String[] { id.toString() }, null, null, null);
		} catch (Exception e) {
		}
		return cursor;
	}

	/***
	 * 添加或更新方法
	 * 
	 * @param table
	 *            表名
	 * @param id
	 *            id号
	 * @param content
	 *            内容
	 * @param code
	 *            code号
	 * @param title
	 *            标题
	 * @return
	 */
	public boolean InsertOrUpdate(String table, Integer id, String title,
			String content, String code) {
		// The result is true only when update touched a row or insert returned a row id above 0;
		// insert gives -1 on failure.
		boolean flag = true;
		ContentValues cv = new ContentValues();
		cv.put("content", content);
		cv.put("code", code);
		cv.put("title", title);
		try {
			if (id != null) {
				flag = db.update(table, cv, "_id" + "=" + id, null) > 0;
			} else {
				flag = db.insert(table, null, cv) > 0;
			}
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 删除
	 * 
	 * @param table
	 *            表名
	 * @param id
	 *            id号
	 * @return
	 */
	public boolean delete(String table, Integer id) {
		boolean flag = false;
		try {
			// With a null id the clause becomes _id=null, which matches no row in SQL, so the
			// result is false.
			flag = this.db.delete(table, "_id" + "=" + id, null) > 0;
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * 关闭
	 */
	@Override
	public synchronized void close() {
		// The helper's own connection and db can be different handles, so each is closed.
		super.close();
		if (this.db.isOpen()) {
			this.db.close();
		}
	}

	/**
	 * 按地点类型和上级地点名称查询
	 * 
	 * @return
	 */
	public Cursor findByPlaceTypeAndUPPlaceName(String TABLE_NAME,
			String[] PlaceTypeAndUPPlaceName) {
		Cursor cursor = null;
		try {
			if (PlaceTypeAndUPPlaceName != null) {
				// Logs each search term before querying.
				for (String string : PlaceTypeAndUPPlaceName) {
					Log.v("test", "string:" + string);
				}
				// Expects at least two elements: [0] must equal placeType exactly, and [1] is
				// matched anywhere inside UPPlaceName. A shorter array throws inside the try and
				// gives a null cursor. Every column is returned because the projection is null.
				cursor = db.query(TABLE_NAME, null,
						"placeType=? and UPPlaceName like ?", new String[] {
								String.valueOf(PlaceTypeAndUPPlaceName[0]),
								"%" + PlaceTypeAndUPPlaceName[1] + "%" },
						null, null, null);
			} else {
				// A null array returns every row of the table.
				cursor = db
						.query(TABLE_NAME, null, null, null, null, null, null);
			}
		} catch (Exception e) {
			Log.e("查找出错", e.toString());
		}
		return cursor;
	}

	public Cursor findByPlaceType(String TABLE_NAME, String PlaceType) {
		Cursor cursor = null;
		try {
			if (PlaceType != null) {
				// Exact text match on placeType, for example "1", returning all columns; null
				// returns every row.
				cursor = db.query(TABLE_NAME, null, "placeType=?",
						new String[] { PlaceType }, null, null, null);
			} else {
				cursor = db
						.query(TABLE_NAME, null, null, null, null, null, null);
			}
		} catch (Exception e) {
			Log.e("查找出错", e.toString());
		}
		return cursor;
	}

}
