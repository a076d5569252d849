/*
 * Opens a prebuilt SQLite database that ships as a class-path resource. On first use it copies
 * that file into the app's database folder, then serves queries, inserts, updates and deletes on
 * it by table name. The constructor resets the shared static DB_PATH and calls createDataBase.
 * That method either keeps the connection checkDataBase opened or copies the file and opens it
 * through the helper, and every later call uses the resulting db field. Each find method returns
 * null instead of throwing when its query fails, so callers must check the cursor.
 */
package com.garberia.firstaid.hotline.dao;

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

public class DBHelper1 extends SQLiteOpenHelper {
	// 数据库路径的定义
	private static String DB_PATH = SetData.DB_PATH;
	// 数据库的名称的定义
	private static String DB_NAME = SetData.DATATBASE_NAME;
	/**
	 * Connection used by every query and write, set either by checkDataBase's direct open or by
	 * getWritableDatabase after a copy.
	 */
	private SQLiteDatabase db;
	private Context myContext;

	public DBHelper1(Context context) {
		// 父类的进行初始化操作
		super(context, DB_NAME, null, 1);
		this.myContext = context;
		// The copy must land in the folder the helper opens its file from.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
		// Runs in the constructor so db is ready before any find or write call.
		createDataBase();
	}

	/**
	 * 检查数据库是否存在
	 */
	public void createDataBase() {
		// If the existing file opened, db already holds that connection and nothing more happens
		// here.
		boolean dbExist = checkDataBase();
		// 如果数据库不存在，进行复制
		if (dbExist == false) {
			// The copy must finish before getWritableDatabase, otherwise the helper would create a
			// new, empty file at that path with no tables.
			copydatabase();
			db = this.getWritableDatabase();
		}
	}

	/**
	 * Returns true only when the folder already existed and the file opened read-write. A missing
	 * folder is created and reported as false, and an open failure is swallowed so db stays null
	 * and the caller copies.
	 */
	private boolean checkDataBase() {
		File dbfile = new File(DB_PATH);
		if (!dbfile.exists()) {
			dbfile.mkdir();
		} else {
			try {
				// 得到数据库路径
				String myPath = DB_PATH + DB_NAME;
				db = SQLiteDatabase.openDatabase(myPath, null,
						SQLiteDatabase.OPEN_READWRITE);
			} catch (SQLiteException e) {
			}
		}
		return db != null;
	}

	/**
	 * Streams the resource named DB_NAME from the class loader into DB_PATH + DB_NAME, replacing
	 * any file there; an IOException is logged and leaves whatever was written so far.
	 */
	public void copydatabase() {
		try {
			// 数据库的流对象
			InputStream myInput = myContext.getClassLoader()
					.getResourceAsStream(DB_NAME);
			// 以原包中的 数据库的文件创建 数据库 流对象
			String outfilename = DB_PATH + DB_NAME;
			// 得到数据库的输出流对象
			OutputStream myOutPut = new FileOutputStream(outfilename);
			// 开始复制
			byte[] buffer = new byte[2048];
			int length;
			// Copies in 2048-byte chunks until read returns -1; for example, a 5000-byte file is
			// written as 2048, 2048 and 904 bytes.
			while ((length = myInput.read(buffer)) > 0) {
				myOutPut.write(buffer, 0, length);
			}
			// 冲刷输出流
			myOutPut.flush();
			// 关闭输出流
			myOutPut.close();
			// 关闭输入流
			myInput.close();
		} catch (IOException e) {
			Log.e("DataBase", e.getMessage());
		}
	}

	/**
	 * Left empty because the schema comes from the copied file rather than being built here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}


	/**
	 * With an id, matches the single _id row; with null, returns every row of the table. Any
	 * failure, such as an unknown table, yields null.
	 */
	public Cursor find(String tablename, String[] fields, Integer id) {
		Cursor cursor = null;
		try {
			if (id != null)
				cursor = db.query(tablename, fields, "_id=" + id, null, null,
						null, null);
			else
				cursor = db.query(tablename, fields, null, null, null, null,
						null);
		} catch (Exception ex) {
		}
		return cursor;
	}

	/**
	 * @param tablename
	 *            表名
	 * @param fields
	 *            字段数组
	 * @return
	 */
	public Cursor find(String tablename, String[] fields) {
		Cursor cursor = null;
		try {

			// Unfiltered query of all rows; null if the query throws.
			cursor = db.query(tablename, fields, null, null, null, null, null);
		} catch (Exception ex) {
		}
		return cursor;
	}

	/*
	 * @函数参数说明： tabelname:表名 fields：字段名的集合 content：查询内容
	 */

	public Cursor find(String tablename, String[] fields, String content) {
		Cursor cursor = null;
		try {

			// content is passed as a bound argument wrapped in %, so "burn" matches any row whose
			// content column contains burn; null content returns all rows.
			if (content != null)
				cursor = db.query(tablename, fields, "content like ?",
						new String[] { "%" + content + "%" }, null,
						null, null);
			else
				cursor = db.query(tablename, fields, null, null, null, null,
						null);
		} catch (Exception ex) {
			Log.e("查找出错", ex.toString());
		}
		return cursor;
	}

	/**
	 * 如下方法为根据一个信作为查找
	 * 
	 * @param tableName
	 * @param fields
	 * @param key
	 * @param val
	 * @return
	 */
	public Cursor find(String tableName, String[] fields, String key, Object val) {
		Cursor cursor = null;
		try {
			// key is concatenated in as the column name while val is bound, so val's toString()
			// text is compared. A null val throws inside the try and the method returns null.
			cursor = db.query(tableName, fields, key + "=?",
					new String[] { val.toString() }, null, null, null);
		} catch (Exception ex) {
			Log.e("test",ex.toString());
		}
		return cursor;
	}

	/**
	 * 如下方法为根据一个信作为查找
	 * 
	 * @param tablename
	 * @param fields
	 * @param key
	 * @param val
	 * @param orderBy
	 * @return
	 */
	public Cursor find(String tablename, String[] fields, String key,
			Object val, String orderBy) {
		Cursor cursor = null;
		try {

			// Same single-column match as the four-argument find, with orderBy used as the ORDER
			// BY clause, or none when null.
			cursor = db.query(tablename, fields, key + "=?",
					new String[] { val.toString() }, null, null, orderBy);

		} catch (Exception ex) {
		}
		return cursor;
	}

	/*
	 * 操作：实现向数据表里对数据进行添加或者更新的操作
	 */
	public boolean InsertOrUpdate(String tablename, Integer id, String title,
			String content, String code) {
		// All three columns are always written, so an update overwrites content, code and title
		// together, and null arguments store SQL NULL.
		ContentValues cv = new ContentValues();
		cv.put("content", content);
		cv.put("code", code);
		cv.put("title", title);
		try {
			// A non-null id updates that _id row and reports true if at least one row changed. A
			// null id inserts and reports true when insert returns a positive row id, since it
			// returns -1 on failure.
			if (id != null)
				return db.update(tablename, cv, "_id=" + id, null) > 0;
			else
				return db.insert(tablename, null, cv) > 0;
		} catch (Exception ex) {
			return false;
		}
	}

	// 删除操作
	public boolean delete(String tablename, Integer id) {
		try {
			// A null id becomes _id=null, which matches no row, so the result is false.
			return db.delete(tablename, "_id=" + id, null) > 0;
		} catch (Exception ex) {
			return false;
		}

	}
	
	public Cursor findByCode(String tablename, String[] fields, String key,
			Object val) {
		Cursor cursor = null;
		try {
			// Same single-column match as find with key and val, but failures are logged at
			// verbose level.
			cursor = db.query(tablename, fields, key + "=?",
					new String[] { val.toString() }, null, null, null);
		} catch (Exception ex) {
			Log.v("xxxxxx", ex.toString());
		}
		return cursor;
	}
	public boolean InsertOrUpdate(String tablename, Integer id,
			Map<String, String> colValues, int colnum) {
		ContentValues cv = new ContentValues();
		// Columns are named col1 to colN. With colnum 3 it puts col1, col2 and col3, a key missing
		// from the map stores NULL, and colnum 0 puts nothing.
		for (int i = 1; i <= colnum; i++) {
			cv.put("col" + i, colValues.get("col" + i));
		}
		try {
			boolean result = false;
			if (id != null)
				result = db.update(tablename, cv, "_id=" + id, null) > 0;
			else
				result = db.insert(tablename, null, cv) > 0;
			return result;
		} catch (Exception ex) {
			Log.v("xxxxxx", ex.toString());
			return false;
		}
	}
	@Override
    public synchronized void close() {
	    super.close();
	    // super.close only closes the helper's own connection; db may have come from openDatabase
	    // directly, so it is closed here if still open.
	    if( db.isOpen() )
	    {
	        db.close();
	    }
	}
}
