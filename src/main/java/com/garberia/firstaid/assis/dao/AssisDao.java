package com.garberia.firstaid.assis.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garberia.firstaid.assis.entity.Assis;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.SettingUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves a database copied from a bundled resource; db stays null if neither opening nor copying
 * succeeds, and every query method then returns null.
 */
public class AssisDao extends SQLiteOpenHelper {

	// Directory where the database file is stored
	private static String DB_PATH;


	private static String DB_NAME = AssisSetData.DATATBASE_NAME;

	private SQLiteDatabase db;

	private Context myContext;

	// 构造方法
	public AssisDao(Context context) {
		super(context, DB_NAME, null, 1);
		this.myContext = context;
		// Static, so the latest constructed instance's path applies to all.
		DB_PATH = SettingUtil.getDB_SAVE_PATH(myContext);
		createDataBase();
	}

	/**
	 * Creates the database on the system by copying the bundled database
	 * file if it can't be opened yet.
	 * */
	public void createDataBase() {

		boolean dbExist = checkDataBase();

		if (!dbExist) {
			// 复制数据库文件
			copydatabase();

			// Opens through the helper rather than the copied path, so it relies on the helper
			// resolving DB_NAME to the same location.
			db = this.getWritableDatabase();

		}

	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {

		// A missing directory is created with mkdir, which does not create parent directories, and
		// the method then reports false so the file is copied.
		File file = new File(DB_PATH);
		if (!file.exists()) {
			// 创建数据路径
			file.mkdir();

		} else {
			// 如果数据库已经存在
			try {
				String myPath = DB_PATH + DB_NAME;
				db = SQLiteDatabase.openDatabase(myPath, null,
						SQLiteDatabase.OPEN_READWRITE);
			} catch (SQLiteException e) {

				// database does't exist yet.

			}
		}
		// True only when the existing file opened read-write.
		return db != null ? true : false;
	}

	/**
	 * Copies the database bundled as a class loader resource to the database
	 * folder, from where it can be accessed and handled. This is done by
	 * transfering bytestream.
	 * */
	public void copydatabase() {
		try {

			// Open the bundled db as the input stream
			InputStream myInput = myContext.getClassLoader()
					.getResourceAsStream(DB_NAME);

			// Path to the db file
			String outFileName = DB_PATH + DB_NAME;

			// Open the db file as the output stream
			OutputStream myOutput = new FileOutputStream(outFileName);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[2048];
			int length;
			// read returns -1 at end of stream, which ends the loop.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			// Close the streams
			myOutput.flush();
			myOutput.close();
			myInput.close();

		} catch (IOException e) {
			// An exception leaves the streams open.
			Log.e("test", e.getMessage());
		}

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// 查询所有的数据
	public Cursor find(String table, String[] keys) {
		// Exceptions are swallowed, so callers must handle a null cursor.
		Cursor cr = null;
		try {
			cr = db.query(table, keys, null, null,
					null, null, null);
		} catch (Exception e) {
		}

		return cr;
	}

	// 根据 id编号 查询所有的数据
	public Cursor findAssisById(String table, String[] keys, Object id) {
		Cursor cr = null;
		try {
			// The id is concatenated into the where clause, not bound.
			cr = db.query(table, keys, "id=" + id,
					null, null, null, null);
		} catch (Exception e) {
			Log.e("test", e.getMessage());
		}

		return cr;
	}

	// 分页查询
	public Cursor findAllAssisOrderBy(String table, String[] keys,
			String order, String search_title, int currentPage, int row) {
		Cursor cr = null;
		try {

			if (DataCheckUtil.isNull(search_title))
				search_title = "";
			StringBuffer sql = new StringBuffer();
			sql.append(" select * from " + table);
			sql.append(" where title like ?");
			sql.append(" order by " + order + " desc");
			// Pages are 1-based: page 3 with row 10 gives "limit 20,10", rows 21 to 30.
			sql.append(" limit " + (currentPage - 1) * row + "," + row + ";");
			Log.v("test", "sql.toString():" + sql.toString());
			// A null or empty search term becomes "%%", which matches every non-null title.
			cr = db.rawQuery(sql.toString(), new String[] { "%" + search_title + "%" });
		} catch (Exception e) {
			Log.e("test", e.getMessage());
		}

		return cr;
	}

	public Cursor findAllAssisCount(String table, String search_title) {
		Cursor cr = null;
		try {

			if (DataCheckUtil.isNull(search_title))
				search_title = "";

			StringBuffer sql = new StringBuffer();
			// The count is read from column mycount of the single result row.
			sql.append(" select count(*) as mycount from " + table);
			sql.append(" where title like ? ;");
			Log.v("test", "sql.toString():" + sql.toString());
			cr = db.rawQuery(sql.toString(), new String[] { "%" + search_title + "%" });
		} catch (Exception e) {
			Log.e("test", e.getMessage());
		}

		return cr;
	}

	/**
	 * Description: 查询推荐的数据,按照orderBy降序排列
	 */
	public Cursor findAllAssisByRecommendationOrderBy(String table,
			String[] keys, String orderBy) {

		Cursor cr = null;
		try {
			cr = db.query(table, keys, " recommendation=1 ", null, null,
					null, orderBy + " desc");
		} catch (Exception e) {
			Log.e("test", e.getMessage());
		}
		return cr;
	}

	/**
	 * Description: 根据标题关键字查询,按照orderBy排序
	 * 
	 * @param searWord 标题关键字
	 */
	public Cursor findAllAssisByTitleOrderBy(String table, String[] keys,
			String searWord, String orderBy) {

		Cursor cr = null;
		try {
			// A null searWord becomes the literal "%null%".
			cr = db.query(table, keys, "title like ?",
					new String[] { "%" + searWord + "%" }, null, null, orderBy);
		} catch (Exception e) {
			Log.e("test", e.getMessage());
		}
		return cr;
	}

	public boolean InsertOrUpdateAssis(String table, Integer id, Assis assis) {
		boolean flag = true;
		ContentValues values = new ContentValues();

		values.put("id", assis.getId());
		values.put("title", assis.getTitle());
		values.put("userName", assis.getUserName());
		values.put("content", assis.getContent());
		values.put("builddate", assis.getBuilddate());
		values.put("modifiedTime", assis.getModifiedTime());
		values.put("statistical", assis.getStatistical());
		values.put("count", assis.getCount());
		values.put("recommendation", assis.getRecommendation());

		try {
			// A non-null id updates that row; otherwise a new row is inserted with the id from
			// assis.
			if (id != null) {
				int n = db.update(table, values, "id=" + id, null);
				// Zero updated rows counts as failure, so updating an absent id does not insert
				// it.
				if (n <= 0) {
					flag = false;
				}
			} else {
				long rowId = db.insert(table, null, values);
				if (rowId <= 0) {
					flag = false;
				}
			}

		} catch (Exception e) {
			Log.e("test", e.getMessage());
			flag = false;
		}

		return flag;

	}

	public boolean deleteAssis(String table, Integer id) {

		boolean flag = false;
		try {
			int result = db.delete(table, "id=" + id, null);
			if (result > 0) {
				flag = true;
			}
		} catch (Exception e) {
			Log.e("删除出错", e.toString());
		}
		return flag;
	}

	@Override
	public synchronized void close() {

		super.close();
		// Throws if db was never opened.
		if (db.isOpen()) {
			db.close();
		}
	}

}
