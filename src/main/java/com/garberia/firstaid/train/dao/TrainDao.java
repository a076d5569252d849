/*
 * Opens an SQLite database file that is copied from a classpath resource on first use, then runs
 * train queries and writes against it. The constructor resolves the storage directory, and
 * createDataBase calls checkDataBase, which either makes the directory or tries to open the
 * existing file; if nothing opened, copydatabase writes the bundled file and getWritableDatabase
 * supplies the handle. Every query and write goes through the shared db field. Queries return a
 * Cursor, or null when they throw, and writes return true only when a row was affected or
 * inserted.
 */
package com.garberia.firstaid.train.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garberia.firstaid.train.entity.Train;
import com.garberia.firstaid.train.entity.TrainQueryCondition;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.SettingUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TrainDao extends SQLiteOpenHelper {
	private static String DB_NAME = "FirstAidFromWeb.db";// 数据库的名字
	/**
	 * Static, so each constructor call overwrites it for every instance; it is joined to DB_NAME
	 * with no separator added, so the value must end with one.
	 */
	private static String DB_PATH; // 在手机里存放数据库的位置(系统默认路径)

	/**
	 * Set either by checkDataBase opening the existing file or by getWritableDatabase after a
	 * copy; stays null if both fail.
	 */
	private SQLiteDatabase db;

	private Context myContext;

	// 在构造方法中,创建数据库
	/**
	 * 构造函数（调用数据库）
	 * 
	 * @param context
	 *            ：上下文
	 */
	public TrainDao(Context context) {
		super(context, DB_NAME, null, 1);// 调用父类的构造
		this.myContext = context;
		// Must run before createDataBase, because checkDataBase and copydatabase both read
		// DB_PATH.
		DB_PATH = SettingUtil.getDB_SAVE_PATH(myContext);
		this.createDataBase();// 创建数据库
	}

	/**
	 * 如何创建一个数据库来使用
	 */
	public void createDataBase() {
		boolean dbExist = this.checkDataBase();
		if (!dbExist) {// 数据库不存在，同时为重新安装
			this.copydatabase();
			db = this.getWritableDatabase();
		}
	}

	/**
	 * 如何在所创建的数据库中{创建路径，打开数据库
	 */
	private boolean checkDataBase() {
		// Returns true only when the file at DB_PATH + DB_NAME opened read-write; a missing
		// directory is created and no open is tried, so the result is false and the caller copies
		// the file.
		boolean checkdb = false;
		File dbFile = new File(DB_PATH); // 根据数据库的路径，在手机中创建一个虚拟的路径。
		if (!dbFile.exists()) // 判断路径在手机中是否真实创建
			dbFile.mkdir(); // 手机中创建路径
		else {
			// An open failure is swallowed and leaves db null, which the check below reports as
			// false.
			try {
				String myPath = DB_PATH + DB_NAME;
				db = SQLiteDatabase.openDatabase(myPath, null,
						SQLiteDatabase.OPEN_READWRITE); // 打开存放的数据库
			} catch (SQLiteException e) {
				// database does't exist yet.
			}
		}
		if (db != null) // 查看是否数据库存在
			checkdb = true;
		return checkdb;
	}

	/**
	 * 将打包在资源中的db文件，复制到系统默认路径上
	 */
	public void copydatabase() {
		try {
			// 打开资源中的.db文件
			InputStream myInput = myContext.getClassLoader()
					.getResourceAsStream(DB_NAME);
			// 将内容输出到系统默认路径下
			String outFileName = DB_PATH + DB_NAME;
			OutputStream myOutput = new FileOutputStream(outFileName);
			// 将内容以字节方式读取，即以byte[2048]流的方式读取
			byte[] buffer = new byte[2048];
			int length;
			// Copies in chunks of up to 2048 bytes until read returns -1; a 5000-byte file is
			// written as 2048, 2048 and 904 bytes.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			myOutput.close();
			myInput.close();
		} catch (IOException e) {
			// A failed copy is only logged, so createDataBase still goes on to
			// getWritableDatabase.
			Log.e("test", e.getMessage());
		}
	}

	/**
	 * The schema comes from the copied file at version 1, so nothing is created or migrated in
	 * these callbacks.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 无条件且无排序查询
	 * 
	 * @param tableName
	 *            ：表名称
	 * @param columns
	 *            ：查询列名
	 * @return 查询结果的游标对象
	 */
	public Cursor find(String tableName, String[] columns) {
		Cursor cursor = null;
		try {
			// Any exception is swallowed without logging, and the method returns null.
			cursor = db.query(tableName, columns, null, null, null, null, null);
		} catch (Exception e) {
		}
		return cursor;
	}

	/**
	 * 通过id查找train
	 * 
	 * @param tableName
	 *            ：表名称
	 * @param columns
	 *            ：列名
	 * @param id
	 *            ：id
	 * @return 查询结果的游标对象
	 */
	public Cursor findTrainById(String tableName, String[] columns, Object id) {
		Cursor cursor = null;
		try {
			// The id is concatenated into the where clause as text, so 7 gives "id=7".
			cursor = db.query(tableName, columns, "id=" + id, null, null, null,
					null);
		} catch (Exception e) {
			Log.e("test", e.getMessage());
		}
		return cursor;
	}

	/**
	 * 按排序查找按页及列查找train
	 * 
	 * @param tableName
	 *            ：表名称
	 * @param columns
	 *            ：列名
	 * @param orderBy
	 *            ：排序列名
	 * @param conTrainQueryCondition
	 *            ：查询条件的实体类
	 * @param page
	 *            ：分页起始页
	 * @param row
	 *            ： 没页有多少行数据
	 * @return 查询结果的游标对象
	 */
	public Cursor findAllTrainOrderBy(String tableName, String[] columns,
			String orderBy, TrainQueryCondition conTrainQueryCondition,
			int page, int row) {
		Cursor cursor = null;
		try {
			// A missing condition becomes an empty one, so every getter below can still be called;
			// each value passes through DataCheckUtil.isNullRePlace before being wrapped in %
			// wildcards.
			if (null == conTrainQueryCondition) {
				conTrainQueryCondition = new TrainQueryCondition();
			}
			StringBuffer sql = new StringBuffer();
			sql.append(" select * from " + tableName);
			sql.append(" where title like ?");
			sql.append(" and  agencyName like ?");
			sql.append(" and  province like ?");
			sql.append(" and  city like ?");
			sql.append(" and  county like ?");
			// The sort column is inserted as raw text and always sorted descending.
			sql.append(" order by " + orderBy + " desc");
			// Page is 1-based: page 3 with row 10 gives "limit 20,10", meaning rows 21 to 30.
			sql.append(" limit " + ((page - 1) * row) + "," + row + ";");
			Log.v("test", "sql.toString():" + sql.toString());

			// The five bound patterns follow the order of the five placeholders: title,
			// agencyName, province, city, county.
			cursor = db.rawQuery(sql.toString(), new String[] {
					"%" + DataCheckUtil.isNullRePlace(conTrainQueryCondition.getTitle()) + "%",
					"%" + DataCheckUtil.isNullRePlace(conTrainQueryCondition.getAgencyName()) + "%",
					"%" + DataCheckUtil.isNullRePlace(conTrainQueryCondition.getProvince()) + "%",
					"%" + DataCheckUtil.isNullRePlace(conTrainQueryCondition.getCity()) + "%",
					"%" + DataCheckUtil.isNullRePlace(conTrainQueryCondition.getCounty()) + "%" });
		} catch (Exception e) {
			Log.e("test", e.getMessage());
		}
		return cursor;
	}

	/**
	 * 按条件查找train的总条数
	 * 
	 * @param tableName
	 *            ：表名称
	 * @param trainQueryCondition
	 *            ：查询条件的实体类
	 * @return 查询结果的游标对象
	 */
	public Cursor findAllTrainCount(String tableName,
			TrainQueryCondition trainQueryCondition) {
		Cursor cursor = null;
		try {
			if (null == trainQueryCondition) {
				trainQueryCondition = new TrainQueryCondition();
			}
			StringBuffer sql = new StringBuffer();
			// Uses the same five filters as findAllTrainOrderBy, so the total matches what paging
			// walks through; callers read the single row's mycount column.
			sql.append(" select count(*) as mycount from " + tableName);
			sql.append(" where title like ?");
			sql.append(" and  agencyName like ?");
			sql.append(" and  province like ?");
			sql.append(" and  city like ?");
			sql.append(" and  county like ?");

			Log.v("test", "sql.toString():" + sql.toString());

			cursor = db.rawQuery(sql.toString(), new String[] {
					"%" + DataCheckUtil.isNullRePlace(trainQueryCondition.getTitle()) + "%",
					"%" + DataCheckUtil.isNullRePlace(trainQueryCondition.getAgencyName()) + "%",
					"%" + DataCheckUtil.isNullRePlace(trainQueryCondition.getProvince()) + "%",
					"%" + DataCheckUtil.isNullRePlace(trainQueryCondition.getCity()) + "%",
					"%" + DataCheckUtil.isNullRePlace(trainQueryCondition.getCounty()) + "%" });
		} catch (Exception e) {
			Log.e("test", e.getMessage());
		}
		return cursor;
	}

	/**
	 * 按排序查找为recommendation=1的Train信息。
	 * 
	 * @param tableName
	 *            ：表名称
	 * @param columns
	 *            ：查询列名
	 * @param orderBy
	 *            ：排序列名
	 * @return 查询结果的游标对象
	 */
	public Cursor findAllTrainByRecommendationOrderBy(String tableName,
			String[] columns, String orderBy) {
		Cursor cursor = null;
		try {
			// Only rows with recommendation=1 are returned, sorted descending by the given column.
			cursor = db.query(tableName, columns,
					" recommendation=1 ", null, null, null, orderBy + " desc");
		} catch (Exception e) {
			Log.e("test", e.getMessage());
		}
		return cursor;
	}

	/**
	 * 按标题模糊查找Train信息，并按排序列排序。
	 *
	 * @param tableName
	 *            ：表名称
	 * @param columns
	 *            ：查询列名
	 * @param searWord
	 *            ： 查询内容
	 * @param orderBy
	 *            ：排序列名
	 * @return 查询结果的游标对象
	 */
	public Cursor findAllTrainByTitleOrderBy(String tableName,
			String[] columns, String searWord, String orderBy) {
		Cursor cursor = null;
		try {
			// The search word is wrapped in %, so it matches anywhere in the title; orderBy is
			// passed without "desc", so the order is ascending unless the caller includes a
			// direction.
			cursor = db.query(tableName, columns, "title like ?",
					new String[] { "%" + searWord + "%" }, null, null, orderBy);
		} catch (Exception e) {
			Log.e("test", e.getMessage());
		}
		return cursor;
	}

	/**
	 * 如果给了主键，则更新训练信息，如果没有则增加训练信息
	 *
	 * @param tableName
	 *            ：表名称
	 * @param id
	 *            ：id
	 * @param train
	 *            ：训练信息
	 * @return true：成功，false:出错
	 */
	public boolean InsertOrUpdateTrain(String tableName, Integer id, Train train) {
		// 声明一个clss:ContentVALues
        ContentValues values = new ContentValues();
		// The id column takes train.getId() on both the update and the insert path, regardless of
		// the id parameter.
		values.put("id", train.getId());
		values.put("title", train.getTitle());
		values.put("userName", train.getUserName());
		values.put("content", train.getContent());
		values.put("builddate", train.getBuilddate());
		values.put("statistical", train.getStatistical());
		values.put("count", train.getCount());
		values.put("agencyName", train.getAgencyName());
		values.put("province", train.getProvince());
		values.put("city", train.getCity());
		values.put("county", train.getCounty());
		try {

			// A non-null id selects an update of the matching row; a null id selects an insert.
			if (null != id) {// 更新
				// 返回由条件影响行数，说明更新成功
				int result = db.update(tableName, values, "id=" + id, null);
				// Returns true only if at least one row matched the id.
				if (result > 0) {
					return true;
				} else {
					return false;
				}
			} else {// 增加
				long result = db.insert(tableName, null, values);
				// insert returns the new row id, or -1 on failure, so only a positive id counts as
				// success.
				if (result > 0) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			Log.e("test", e.getMessage());
			return false;
		}
	}

	/**
	 * 删除训练信息
	 * @param tableName 表名称
	 * @param id id
	 * @return true：删除成功，false：未删除或出错
	 */
	public boolean deleteTrain(String tableName, Integer id) {
		try {
			// A null id produces "id=null", which matches no row in SQL, so the method returns
			// false.
			int result = db.delete(tableName, "id=" + id, null);
			if (result > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			Log.e("删除出错", e.toString());
			return false;
		}
	}

	/**
	 * 关闭连接数据库
	 */
	@Override
	public synchronized void close() {
		// The helper closes its own handle first; the db field may be a separate handle from
		// openDatabase, so it is closed here if it is still open.
		super.close();
		if (db.isOpen()) {
			db.close();
		}
	}

}
