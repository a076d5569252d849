/*
 * Default databases folder and the City.db file name that this package's DBHelper copies and
 * opens.
 */
package com.garberia.firstaid.util.province_city;

import android.os.Environment;

public class SetData {
	// 数据库在手机里的路径
	public static final String DB_PATH = Environment.getDataDirectory()
			.getAbsolutePath() + "/data/com.garberia.firstaid/databases/";
	public static final String DATATBASE_NAME = "City.db";
}
