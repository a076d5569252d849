/*
 * Keeps a favorites SQLite database that ships as a bundled file. The constructor resolves a
 * target folder and tries to open DB_NAME there, and it copies the bundled file out when that open
 * fails. All query, insert, update and delete methods then work through the one shared handle db,
 * so construction must finish before any of them is called. Each InsertOrUpdate method updates the
 * row whose _id equals rowId when rowId is given and inserts otherwise. Each delete method matches
 * one key column and reports whether any row went. Caught exceptions end as a null cursor or
 * false, and some are logged under the tag "test".
 */
package com.garberia.firstaid.personal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garberia.firstaid.util.SettingUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 收藏自动创建数据库
 */
public class FavoritesDao extends SQLiteOpenHelper{
	/**
	 * Static, so every instance shares it and each new instance overwrites it. File paths are
	 * built by plain concatenation with DB_NAME, so the value has to end with a separator: "a/b/"
	 * gives "a/b/FirstAidFromWeb.db".
	 */
	private static String DB_PATH;
	/**
	 * Names the bundled resource that is copied out, the file opened under DB_PATH, and the name
	 * handed to the helper.
	 */
	private static String DB_NAME = "FirstAidFromWeb.db";
	/**
	 * The handle every query and write goes through. It is set either by the direct open in
	 * checkDataBase or by getWritableDatabase after a copy, and it stays null if neither succeeds.
	 */
	private SQLiteDatabase db;
	private Context myContext; 
	
	/**
	 * 构造函数
	 * @param context 上下文环境
	 */
	public FavoritesDao(Context context) {
		// Version 1 with empty onCreate and onUpgrade, so the helper never builds or migrates a
		// schema and the tables come from the bundled file.
		super(context, DB_NAME, null, 1);
		this.myContext = context;
		// Must run before createDataBase, which reads DB_PATH.
		DB_PATH = SettingUtil.getDB_SAVE_PATH(myContext);
		createDataBase();
	}
	
	public void createDataBase() {
		// A successful open inside checkDataBase already leaves db set, so nothing more is done in
		// that case.
		boolean dbExist = checkDataBase();
		
		if (!dbExist) {
			// The copy comes first so the file exists before a handle is requested.
			this.copydatabase();
			db = getWritableDatabase();
		}
	}
	
	/**
	 * Returns true only when db is non-null after the check. When the folder is missing it is
	 * created with mkdir, which makes a single level only, and no open is tried. db is then left
	 * as it was, which on a fresh instance is null, so the copy follows.
	 */
	private boolean checkDataBase() {
		
		File dbFile= new File(DB_PATH);
		
		if (!dbFile.exists()) {
			dbFile.mkdir();
		}
		else {
			 
			try {
				// An open failure, for example no file there yet, is swallowed and leaves db
				// unchanged, which on a fresh instance makes the method report false.
				db=SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE); 

			}
			catch (SQLiteException e) {
				
			}
		}

		return db != null ? true : false;
	}

	public void copydatabase() {

		try {
			// Looks the file up as a class-loader resource at the root, not as an Android asset.
			InputStream myInput = myContext.getClassLoader().getResourceAsStream(DB_NAME);
			String outFileName = DB_PATH + DB_NAME;
			// FileOutputStream truncates any file already at that path, so whatever was there is
			// replaced wholesale.
			OutputStream myOutput = new FileOutputStream(outFileName);

			byte[] buffer = new byte[2048];
			int length;
			// read returns -1 at end of stream, which ends the loop. Each pass writes only the
			// bytes actually read, so a final partial chunk, say 500 of 2048, is not padded.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
			myOutput.close();
			myInput.close();

		}
		catch (IOException e) {
			// Only IOException is caught and it is only logged; createDataBase goes on to request
			// a handle either way.
			Log.e("test", e.getMessage());
		}
	}
	
	/**
	 * No tables are created here, so they must already exist in the copied file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	/** 
	 * 查询 
	 *
	 * @param table  表名
	 * @param colums 表中列名的数组集合
	 */
	public Cursor find(String table, String[] colums) {
		// Stays null if the query throws, so callers must check for null before use and close any
		// cursor they get.
		Cursor cursor = null;

		try {
			// Sorting by _id descending puts the highest _id first.
			cursor = db.query(table, colums, null, null, null, null, " _id desc");
		}
		catch (Exception e) {
			
		}
		return cursor;
	}
	
	/** 
	 * 查询 收藏
	 *
	 * @param table  表名
	 * @param colums 表中列名的数组集合
	 * @param codelike 科室
	 * @param orderBy "_ id desc" or "top desc _id desc"
	 */
	public Cursor findFavoriten(String table, String[] colums,String codelike,String orderBy) {
		Cursor cursor = null;
		try {
			// A non-null codelike is bound to a LIKE parameter, so wildcards must be in the value
			// itself; "A%" matches codes starting with A. A null codelike drops the filter and
			// returns all rows. orderBy is passed through as given.
			cursor = codelike!=null?db.query(table, colums, "code like ?", new String[] { codelike }, null, null, orderBy):
					db.query(table, colums, null, null, null, null, orderBy);
		}
		catch (Exception e) {
		
		}
		return cursor;
	}

	/** 
	 * 删除
	 *
	 * @param table 表名
	 * @param id 删除行
	 */
	public boolean deleteDiseases(String table, Integer id) {
		boolean bResult = false;
		try {
			// id is concatenated into the clause, so a null id gives "_id=null", which matches no
			// row and yields false. The result is true only when at least one row was deleted.
			int iResult = db.delete(table, "_id=" + id, null);
			if (iResult > 0) {
				bResult = true;
			}
		}
		catch (Exception e) {
			
		}
		return bResult;
	}

	/** 
	 * 删除Symptom 表中数据行
	 *
	 * @param table 表名
	 * @param id 删除的参数
	 */
	public boolean deleteSymptom(String table, Integer id) {
		boolean bResult = false;
		try {
			// Same _id-based delete as deleteDiseases; the two differ only by the table the caller
			// passes.
			int iResult = db.delete(table, "_id=" + id, null);
			if (iResult > 0) {
				bResult = true;
			}
		}
		catch (Exception e) {
			
		}
		return bResult;
	}
	
	/**
	 * 条件查询
	 * 
	 * @param table 表名
	 * @param columns 列名数组
	 * @param selection 要过滤的列的列名，也就是过滤条件
	 * @param selectionArgs 具体要过滤的值
	 */
	public Cursor find(String table, String[] columns, String selection, Object selectionArgs) {
		Cursor queryCursor = null;
		try {
			// The value is always bound as text: selection "forumId" with 12 builds "forumId=?"
			// bound to "12". A null selectionArgs throws inside the try, leaving the cursor null.
			queryCursor = db.query(table, columns, selection + "=?", new String[] { selectionArgs.toString() }, null, null, null);
		} catch (Exception e) {
			Log.e("test", e.getMessage());
		}
		return queryCursor;
	}

	/** 
	 * 插入和更新Agency表
	 *
	 * @param table  表名
	 * @param rowId 有值为更新，否则为插入
	 * @param agencyId  字段值
	 * @param agencyName  字段值
	 */
	public boolean InsertOrUpdateAgency(String table, Integer rowId, Integer agencyId, String agencyName) {
		// Starts true and is cleared by any failing branch, so true means the single update or
		// insert went through.
		boolean bResult = true;
		ContentValues cv = new ContentValues();       
		cv.put("agencyId", agencyId);
		cv.put("agencyName", agencyName);
		try {  
			if (rowId != null) {
				// rowId picks the existing row by _id. Zero updated rows, for example for a rowId
				// that no longer exists, counts as failure, and no insert is done instead.
				int iResult = db.update(table, cv, "_id=" + rowId, null);
				if (iResult <= 0) {
					bResult = false;
				}
			}
			else {
				// insert returns the new row id or -1 on error, and the check treats anything not
				// positive as failure.
				long lResult = db.insert(table, null, cv);
				if (lResult <= 0) {
					bResult = false;
				}
			}
		}
		catch (Exception e) {
			Log.e("test", e.getMessage());
			bResult = false;
		}
		
		return bResult;
	}
	
	public boolean InsertOrUpdateExpert(String table, Integer rowId, Integer expertId, String expertName) {
		// Same update-or-insert rule as InsertOrUpdateAgency, writing expertId and expertName;
		// exceptions here are not logged.
		boolean bResult = true;
		ContentValues cv = new ContentValues();       
		cv.put("expertId", expertId);
		cv.put("expertName", expertName);
		try {  
			if (rowId != null) {
				int iResult = db.update(table, cv, "_id=" + rowId, null);
				if (iResult <= 0) {
					bResult = false;
				}
			}
			else {
				long lResult = db.insert(table, null, cv);
				if (lResult <= 0) {
					bResult = false;
				}
			}
		}
		catch (Exception e) {
			bResult = false;
		}
		
		return bResult;
	}
	
	public boolean InsertOrUpdateTrain(String table, Integer rowId, Integer id, String title) {
		boolean bResult = true;
		ContentValues cv = new ContentValues();       
		// Writes the id column, not _id, so on insert the table's own _id is assigned by SQLite.
		cv.put("id", id);
		cv.put("title", title);
		try {  
			if (rowId != null) {
				int iResult = db.update(table, cv, "_id=" + rowId, null);
				if (iResult <= 0) {
					bResult = false;
				}
			}
			else {
				long lResult = db.insert(table, null, cv);
				if (lResult <= 0) {
					bResult = false;
				}
			}
		}
		catch (Exception e) {
			bResult = false;
		}
		
		return bResult;
	}
	
	/**
	 * No id column is written here, so rows are told apart only by _id, which is also the column
	 * deleteMedicalKnowledge removes by.
	 */
	public boolean InsertOrUpdateMedicalKnowledge(String table, Integer rowId, String title,String content) {
		boolean bResult = true;
		ContentValues cv = new ContentValues();       
		cv.put("title", title);
		cv.put("content", content);
		try {  
			if (rowId != null) {
				int iResult = db.update(table, cv, "_id=" + rowId, null);
				if (iResult <= 0) {
					bResult = false;
				}
			}
			else {
				long lResult = db.insert(table, null, cv);
				if (lResult <= 0) {
					bResult = false;
				}
			}
		}
		catch (Exception e) {
			bResult = false;
		}
		
		return bResult;
	}

	 
	/** 
	 * 更新和插入 Forum表中数据行
	 *
	 * @param table 表名
	 * @param rowId 为空时插入数据，不为空时更新数据
	 * @param forumId 表数据 为键
	 * @param forumTitle 表数据 为值
	 */
	public boolean InsertOrUpdateForum(String table, Integer rowId, Integer forumId, String forumTitle) {
		boolean bResult = true;
		ContentValues cv = new ContentValues();       
		cv.put("forumId", forumId);
		cv.put("forumTitle", forumTitle);
		
		try {  
			if (rowId != null) {
				int iResult = db.update(table, cv, "_id=" + rowId, null);
				if (iResult <= 0) {
					bResult = false;
				}
			}
			else {
				long lResult = db.insert(table, null, cv);
				if (lResult <= 0) {
					bResult = false;
				}
			}
		}
		catch (Exception e) {
			Log.e("test", e.getMessage());
			bResult = false;
		}
		
		return bResult;
	}
	
	/** 
	 * 插入/更新 diseases表中数据行
	 *
	 * @param table 表名 
	 * @param rowId 行ID,为空时插入，否则更新
	 * @param diseasesNavigationId 表数据 为键
	 * @param nameOfDisease 表数据 为值
	 */
	public boolean InsertOrUpdateDiseases(String table, Integer rowId, Integer diseasesNavigationId, String nameOfDisease) {
		boolean bResult = true;
		ContentValues cv = new ContentValues();       
		cv.put("diseasesnavigationid", diseasesNavigationId);
		cv.put("nameofdisease", nameOfDisease);
		 
		try {  
			if (rowId != null) {
				int iResult = db.update(table, cv, "_id=" + rowId, null);
				if (iResult <= 0) {
					bResult = false;
				}
			}
			else {
				// Logs the values being inserted under "test" before every insert.
				Log.e("test", cv + "");
				long lResult = db.insert(table, null, cv);
				if (lResult <= 0) {
					bResult = false;
				}
			}
		}
		catch (Exception e) {
			bResult = false;
		}
		
		return bResult;
	}

	/** 
	 * 插入Symptom 表中数据行
	 *
	 * @param table 表名 
	 * @param rowId 行ID,为空时插入，否则更新
	 * @param symptomId 表数据 为键
	 * @param symptomName 表数据 为值
	 */
	public boolean InsertOrUpdateSymptom(String table, Integer rowId, Integer symptomId, String symptomName) {
		boolean bResult = true;
		ContentValues cv = new ContentValues();       
		cv.put("symptomId", symptomId);
		cv.put("symptomName", symptomName);
		 
		try {  
			if (rowId != null) {
				int iResult = db.update(table, cv, "_id=" + rowId, null);
				if (iResult <= 0) {
					bResult = false;
				}
			}
			else {
				Log.e("test", cv + "");
				long lResult = db.insert(table, null, cv);
				if (lResult <= 0) {
					bResult = false;
				}
			}
		}
		catch (Exception e) {
			bResult = false;
		}
		
		return bResult;
	}
	/**
	 * 插入 Tests_Procedure表中数据行
	 * @param table 表名
	 * @param rowId 行数
	 * @param procedureId 索引
	 * @param surgicalName 表中数据
	 * @return 成功true/失败false
	 */
	public boolean InsertOrUpdateTests_Procedure(String table, Integer rowId, Integer procedureId, String surgicalName) {
		boolean bResult = true;
		ContentValues cv = new ContentValues();       
		cv.put("procedureId", procedureId);
		cv.put("surgicalName", surgicalName);
		
		try {  
			if (rowId != null) {
				int iResult = db.update(table, cv, "_id=" + rowId, null);
				if (iResult <= 0) {
					bResult = false;
				}
			}else {
				Log.e("test", cv + "");
				long lResult = db.insert(table, null, cv);
				if (lResult <= 0) {
					bResult = false;
				}
			}
		} catch (Exception e) {
			bResult = false;
		}
		return bResult; 
	}
	 
	/** 
	 * 插入Assis表中数据行
	 *
	 * @param table 表名 
	 * @param rowId 行ID,为空时插入，否则更新
	 * @param id 表数据 为键
	 * @param forumTitle 表数据 为值
	 */
	public boolean InsertOrUpdateAssis(String table, Integer rowId, Integer id, String forumTitle) {
		boolean bResult = true;
		ContentValues cv = new ContentValues();  
		cv.put("id", id);
		// The forumTitle argument is stored in the title column.
		cv.put("title", forumTitle);
		try {  
			if (rowId != null) {
				int iResult = db.update(table, cv, "_id=" + rowId, null);
				if (iResult <= 0) {
					bResult = false;
				}
			}
			else {
				long lResult = db.insert(table, null, cv);
				if (lResult <= 0) {
					bResult = false;
				}
			}
		}
		catch (Exception e) {
			Log.e("test", e.getMessage());
			bResult = false;
		}
		
		return bResult;
	}
	
	/** 
	 * 删除论坛收藏表中对应的列
	 *
	 * @param table 表名
	 * @param id 每行表中对应的一个键
	 */
	public boolean deleteForumForm(String table, Integer id) {
		boolean bResult = false;
		try {
			// Matches on forumId rather than _id, so every row holding that forum id is removed,
			// and true comes back if any was.
			int iResult = db.delete(table, "forumId=" + id, null);
			if (iResult > 0) {
				bResult = true;
			}
		}
		catch (Exception e) {
			
		}
		return bResult;
	}
	
	/** 
	 * 删除随访收藏表中对应的列 
	 *
	 * @param table 表名
	 * @param id 每行表中对应的一个键
	 */
	public boolean deleteForm(String table, Integer id) {
		boolean bResult = false;
		try {
			// Matches the id column, so every row with that id is deleted.
			int iResult = db.delete(table, "id=" + id, null);
			if (iResult > 0) {
				bResult = true;
			}
		}
		catch (Exception e) {
			
		}
		return bResult;
	}

	
	/** 
	 * 删除Agency 表中该行数据
	 *
	 * @param table 表名
	 * @param id 删除行
	 */
	public boolean deleteAgency(String table, Integer id) {
		boolean bResult = false;
		try {
			int iResult = db.delete(table, "agencyId=" + id, null);
			if (iResult > 0) {
				bResult = true;
			}
		}
		catch (Exception e) {
			
		}
		return bResult;
	}
	
	/** 
	 * 删除表中对应的列
	 *
	 * @param table 表名
	 * @param id 要删除的列
	 */
	public boolean deleteExpert(String table, Integer id) {
		boolean bResult = false;
		try {
			int iResult = db.delete(table, "expertId=" + id, null);
			if (iResult > 0) {
				bResult = true;
			}
		}
		catch (Exception e) {
			
		}
		return bResult;
	}
	
	/** 
	 * 删除Assis 表中对应的列
	 *
	 * @param table 表名
	 * @param id 要删除的列
	 */
	public boolean deleteAssis(String table, Integer id) {
		boolean bResult = false;
		try {
			int iResult = db.delete(table, "id=" + id, null);
			if (iResult > 0) {
				bResult = true;
			}
		}
		catch (Exception e) {
			
		}
		return bResult;
	}
	
	/** 
	 * 删除Train 表中对应的列
	 *
	 * @param table 表名
	 * @param id 要删除的列
	 */
	public boolean deleteTrain(String table, Integer id) {
		boolean bResult = false;
		try {
			int iResult = db.delete(table, "id=" + id, null);
			if (iResult > 0) {
				bResult = true;
			}
		}
		catch (Exception e) {
			
		}
		return bResult;
	}
	
	/** 
	 * 删除MedicalKnowledge 表中对应的列
	 *
	 * @param table 表名
	 * @param id 要删除的列
	 */
	public boolean deleteMedicalKnowledge(String table, Integer id) {
		boolean bResult = false;
		try {
			int iResult = db.delete(table, "_id=" + id, null);
			if (iResult > 0) {
				bResult = true;
			}
		}
		catch (Exception e) {
			
		}
		return bResult;
	}
	/**
	 * 删除 Tests_Procedure表中数据行
	 */
	public boolean deleteTests_Procedure(String table, Integer id) {
		boolean bResult = false;
		try {
			// Keyed on procedureId, the same column InsertOrUpdateTests_Procedure writes.
			int iResult = db.delete(table, "procedureId=" + id, null);
			if (iResult > 0) {
				bResult = true;
			}
		}
		catch (Exception e) {
			
		}
		return bResult;
	}
	
	/**
	 * 關閉數據庫
	 */
	@Override
	public synchronized void close() {
		// db may have been opened directly in checkDataBase, outside the helper, and the helper's
		// close does not reach that handle, so it is closed here as well.
		super.close();
		if (db.isOpen()) {
			db.close();
		}
	}
}
