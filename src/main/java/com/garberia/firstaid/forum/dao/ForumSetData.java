/*
 * Constants naming the forum database file, its forum table, and the storage path taken from
 * TopConfig.
 */
package com.garberia.firstaid.forum.dao;

import com.garberia.firstaid.util.config.TopConfig;

public class ForumSetData
{
  public static final String DATATBASE_NAME = "FirstAidFromWeb.db";

  public static final String FORUM_TABLE_NAME = "forum";
  public static final String DB_PATH = TopConfig.databasesPath;
}
