/*
 * Holds the hotline database constants: a default folder under the data directory, the file name,
 * and the table name.
 */
package com.garberia.firstaid.hotline.dao;

import android.os.Environment;

public class SetData {
	/*
	 * 数据库的路径
	 */
	public static final String DB_PATH = new StringBuilder(Environment.getDataDirectory().getAbsolutePath())
			.append("/data/com.garberia.firstaid/databases/").toString();
	/*
	 * 数据库名
	 */
	public static final String DATATBASE_NAME = "WorldHelpCalls.db";
	
	public static final String TABLE_NAME="world_help_calls";
}
