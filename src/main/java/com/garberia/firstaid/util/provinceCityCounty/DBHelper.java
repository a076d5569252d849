/*
 * Opens a bundled SQLite file for the province, city and district pickers, copying it out of the
 * class path on first use. Every query, insert, update and delete then goes through the one
 * connection held in db. The constructor fixes the target folder and runs createDataBase, so db is
 * set before any query runs. Query failures are caught and yield a null cursor, so callers must
 * check for null. onCreate and onUpgrade stay empty because the tables come with the copied file.
 */
package com.garberia.firstaid.util.provinceCityCounty;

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
	 * Either the read-only handle opened in checkDataBase or, after a copy, the helper's readable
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
		createDataBase();
	}

	/***
	 * 创建数据库
	 */
	public void createDataBase() {
		// When the file already exists, checkDataBase leaves db open read-only, and that handle
		// serves all later calls.
		boolean dbExist = checkDataBase();
		// 如果数据库还不存在，创建一个数据库
		if (!dbExist) {
			// The copy must come first; otherwise getReadableDatabase would create an empty file
			// under this name, since onCreate adds no tables.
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
		// mkdir creates only the last folder level; a missing folder means no file yet, so false
		// comes back with db still null.
		if (!folder.exists()) {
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
			// Copy errors are only logged; the constructor still goes on to getReadableDatabase.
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
			// id is joined into the where text, giving _id=5 for 5; a null id returns every row.
			if (id != null) {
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
			cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null);
		} catch (Exception e) {
			Log.e("test", e.toString());
		}
		return cursor;
	}

	public Cursor find(String TABLE_NAME, String[] COLUMNS, String CODE) {
		Cursor cursor = null;
		try {
			if (CODE != null) {
				// Matches the row whose Code is exactly 000000 plus every row whose Code starts
				// with CODE, sorted by Code.
				cursor = db.query(TABLE_NAME, COLUMNS,
						"Code like ?  or  Code like ?", new String[] {
								"000000", CODE + "%" }, null, null, "  Code");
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
				// _ stands for exactly one character, so CODE 12 finds 123 but neither 12 nor
				// 1234.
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
			// key is pasted in as a column name and only the value is bound; a null id throws
			// inside the try and gives a null cursor.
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
		// update returns the changed-row count and insert returns the new row id or -1, so true
		// means a row was written; any exception gives false.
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
			// A null id builds _id=null, which matches no row in SQL, so nothing is deleted and
			// false comes back.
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

}
