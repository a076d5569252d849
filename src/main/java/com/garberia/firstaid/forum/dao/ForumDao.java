/*
 * Opens a forum SQLite database under the path from SettingUtil and runs queries, inserts, updates
 * and deletes against it. When no database can be opened there, it first copies in a bundled file.
 * The constructor calls createDataBase, which leaves the open handle in db, and every query method
 * uses that handle. Query methods return a Cursor, or null when the query throws, and the caller
 * must close any Cursor it gets. DB_PATH and myContext are static and are overwritten by each new
 * instance.
 */
package com.garberia.firstaid.forum.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garberia.firstaid.forum.entity.Forum;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.SettingUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ForumDao extends SQLiteOpenHelper
{
  private static String DB_NAME = "FirstAidFromWeb.db";
  private static String DB_PATH = "";

  private static Context myContext = null;
  private SQLiteDatabase db;

  public ForumDao(Context context)
  {
    super(context, DB_NAME, null, 1);
    myContext = context;
    // DB_PATH is joined directly to DB_NAME later, so the configured path must end with a
    // separator.
    DB_PATH = SettingUtil.getDB_SAVE_PATH(myContext);

    createDataBase();
  }

  public void createDataBase()
  {
    // The bundled file is copied and db set from the helper only when checkDataBase left db null.
    boolean dbExist = checkDataBase();
    if (!dbExist)
    {
      // copy the bundled database into place before opening it
      copydatabase();

      this.db = getWritableDatabase();
    }
  }

  private boolean checkDataBase()
  {
    File dir = new File(DB_PATH);

    // A missing directory is created and counts as no database; an existing one is probed by
    // opening the file, and an SQLiteException is swallowed so db stays unset and a copy follows.
    if (!dir.exists()) {
      dir.mkdir();
    } else try {
      String myPath = DB_PATH + DB_NAME;
      Log.v("test", "myPath:" + myPath);
      this.db = SQLiteDatabase.openDatabase(myPath, null, 0);
    }
    catch (SQLiteException e)
    {
    }

    return this.db != null;
  }

  public void copydatabase()
  {
    try {
      // Copies the class-loader resource of the same name to DB_PATH + DB_NAME in 2048-byte
      // chunks; the loop ends when read returns 0 or -1, and an IOException is only logged.
      InputStream myInput = myContext.getClassLoader().getResourceAsStream(DB_NAME);

      String outFileName = DB_PATH + DB_NAME;

      OutputStream myOutput = new FileOutputStream(outFileName);

      byte[] buffer = new byte[2048];
      int length;
      while ((length = myInput.read(buffer)) > 0)
        myOutput.write(buffer, 0, length);
      myOutput.flush();
      myOutput.close();
      myInput.close();
    } catch (IOException e) {
      Log.e("test", "e.getMessage():" + e.getMessage());
    }
  }

  /**
   * Nothing is created here; the tables arrive in the file written by copydatabase.
   */
  public void onCreate(SQLiteDatabase db)
  {
  }

  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
  }

  public Cursor find(String table, String[] columns)
  {
    Cursor result = null;
    try {
      result = this.db.query(table, columns, null, null, null, null, 
        null);
    }
    catch (Exception localException)
    {
    }

    return result;
  }

  public Cursor findForumById(String table, String[] columns, Object object)
  {
    Cursor result = null;
    try {
      // Matches rows whose forumId equals the text form of object; null if the query throws.
      result = this.db.query(table, columns, "forumId=" + object, 
        null, null, null, null);
    }
    catch (Exception e) {
      Log.e("test", "e.getMessage():" + e.getMessage());
    }

    return result;
  }

  public Cursor findAllForumOrderBy(String table, String[] columns, String order, String search_title, int curr_page, int pairs_per_page)
  {
    Cursor result = null;
    try
    {
      // When DataCheckUtil.isNull reports the title, it becomes an empty string, giving the
      // pattern "%%" that matches every non-null title.
      if (DataCheckUtil.isNull(search_title)) {
        search_title = "";
      }

      StringBuffer sql = new StringBuffer();
      sql.append(" select * from " + table);
      sql.append(" where forumTitle like ?");
      // order is a column name pasted into the SQL and always sorted descending.
      sql.append(" order by " + order + " desc");
      // Pages start at 1: curr_page 3 with 10 per page gives "limit 20,10", rows 21 to 30 in sort
      // order.
      sql.append(" limit " + (curr_page - 1) * pairs_per_page + "," + pairs_per_page + ";");

      Log.v("test", "sql.toString():" + sql.toString());
      result = this.db.rawQuery(sql.toString(), new String[] { "%" + search_title + "%" });
    }
    catch (Exception e)
    {
      Log.e("test", e.getMessage());
    }
    return result;
  }

  public Cursor findAllForumCount(String table, String search_title)
  {
    Cursor result = null;
    try
    {
      if (DataCheckUtil.isNull(search_title)) {
        search_title = "";
      }

      StringBuffer sql = new StringBuffer();
      // One row whose mycount column counts the titles matching the same pattern that
      // findAllForumOrderBy pages through.
      sql.append(" select count(*) as mycount from " + table);
      sql.append(" where forumTitle like ? ;");

      Log.v("test", "sql.toString():" + sql.toString());
      result = this.db.rawQuery(sql.toString(), new String[] { "%" + search_title + "%" });
    }
    catch (Exception e)
    {
      Log.e("test", e.getMessage());
    }
    return result;
  }

  public Cursor findAllForumByRecommendationOrderBy(String table, String[] columns, String order)
  {
    Cursor result = null;
    try {
      String where = " recommendation=1 ";
      String orderby = order + " desc";
      result = this.db.query(table, columns, where, null, null, null, 
        orderby);
    }
    catch (Exception e) {
      Log.e("test", "e.getMessage():" + e.getMessage());
    }

    return result;
  }

  public Cursor findAllForumByTitleOrderBy(String table, String[] columns, String searWord, String order)
  {
    Cursor result = null;
    try {
      // Unlike findAllForumOrderBy, order is passed unchanged, so sorting is ascending unless the
      // caller adds a direction.
      String where = "forumTitle like ?";
      result = this.db.query(table, columns, where, new String[] { "%" + searWord + "%" }, null, null, 
        order);
    }
    catch (Exception e)
    {
      Log.e("test", "e.getMessage():" + e.getMessage());
    }
    return result;
  }

  /**
   * forumId chooses the operation: non-null updates rows whose forumId matches it, null inserts a
   * new row; the stored forumId comes from the forum object in both cases.
   */
  public boolean InsertOrUpdateForum(String table, Integer forumId, Forum forum)
  {
    ContentValues cv = new ContentValues();
    cv.put("forumId", forum.getForumId());
    cv.put("forumTitle", forum.getForumTitle());
    cv.put("forumUser", forum.getForumUser());
    cv.put("forumContent", forum.getForumContent());
    cv.put("forumDate", forum.getForumDate());
    cv.put("modifiedTime", forum.getModifiedTime());
    cv.put("statistical", Integer.valueOf(forum.getStatistical()));
    cv.put("count", Integer.valueOf(forum.getCount()));
    cv.put("recommendation", Integer.valueOf(forum.getRecommendation()));
    boolean result;
    try {
      // update counts changed rows, so true means at least one matched; insert returns the new row
      // id, or -1 on failure.
      if (forumId != null) {
        result = this.db.update(table, cv, "forumId=" + forumId, null) > 0;
      }
      else
        result = this.db.insert(table, null, cv) > 0L;
    }
    catch (Exception e) {
      Log.e("test", "e.getMessage():" + e.getMessage()); return false;
    }
    return result;
  }

  public boolean deleteForum(String table, Integer forumId)
  {
    boolean result = false;
    try
    {
      // True only when at least one row was removed; errors are logged and give false.
      result = this.db.delete(table, "forumId=" + forumId, null) > 0;
    }
    catch (Exception e) {
      Log.e("删除出错", e.toString());
    }
    return result;
  }

  public synchronized void close()
  {
    // super.close closes the helper's own handle; db is closed separately when it is still open.
    super.close();
    if (this.db.isOpen()) {
      this.db.close();
    }
  }

  public Cursor findAllForumOrderByPage(String table, String[] columns, String orderby, int page)
  {
    // Page 1 reads rows 0 to 3, page 2 begins at 4, page 3 at 8.
    int begin = 0;
    if (page == 1)
      begin = (page - 1) * 4;
    else {
      begin = (page - 1) * 4;
    }
    Cursor result = null;
    try {
      // Sorted descending by orderby, with the limit text "offset,4".
      result = this.db.query(table, columns, null, null, null, null, 
        orderby + "  desc ", begin + ",4");
    }
    catch (Exception e)
    {
      Log.e("test", "e.getMessage():" + e.getMessage());
    }

    return result;
  }
}
