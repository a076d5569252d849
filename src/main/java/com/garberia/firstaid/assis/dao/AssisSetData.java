/*
 * Constant names for the bundled database file, its assis table, and its storage path.
 */
package com.garberia.firstaid.assis.dao;

import com.garberia.firstaid.util.config.TopConfig;

public class AssisSetData {

	public static final String DATATBASE_NAME = "FirstAidFromWeb.db";
	
	public static final String ASSIS_TABLE_NAME = "assis";
	
	public static final  String DB_PATH = TopConfig.databasesPath;

}
