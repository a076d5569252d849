package com.garberia.firstaid.personal.dao;

import com.garberia.firstaid.util.config.TopConfig;

/**
 * 收藏 字段声明
 */
public class FavoritesSetData {
	
	/** 随访 表 名 */
	public static final String ASSIS_TABLE_NAME = "assis_favorites";
	/** 随访表 列键1 */
	public static final String ASSIS_ID = "_id";
	/** 随访表 列键2 */
	public static final String ASSISID = "id";
	/** 随访表 列键3 */
	public static final String ASSISTITLE = "title";

	/** 论坛收藏 表 名 */
	public static final String FORUM_TABLE_NAME = "forum_favorites";
	/** 论坛表 列键1 */
	public static final String FORUM_ID = "_id";
	/** 论坛表 列键2 */
	public static final String FORUMID = "forumId";
	/** 论坛表 列键3 */
	public static final String FORUMTITLE = "forumTitle";
	
	/** 培训课程 表 名 */
	public static final String TRAIN_TABLE_NAME = "train_favorites";
	/** 培训课程 表 列键1 */
	public static final String TRAIN_ID = "_id";
	/** 培训课程表 列键2 */
	public static final String TRAINID = "id";
	/** 培训课程表 列键3 */
	public static final String TRAINTITLE = "title";
	
	/**
	 * Read once from TopConfig when this class loads. FavoritesDao takes its path from SettingUtil
	 * instead, so the two can differ.
	 */
	public static final String DB_PATH = TopConfig.databasesPath;
	/** 数据库名称 */ 
	public static final String DATATBASE_NAME = "FirstAidFromWeb.db";
	 
}
