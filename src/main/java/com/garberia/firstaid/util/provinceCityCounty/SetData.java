/*
 * Holds the default databases folder and the file name InfoMed.db that DBHelper copies and opens.
 */
package com.garberia.firstaid.util.provinceCityCounty;

import android.os.Environment;

public class SetData {
	// 数据库在手机里的路径
	public static final String DB_PATH = Environment.getDataDirectory()
			.getAbsolutePath() + "/data/com.garberia.firstaid/databases/";
	public static final String DATATBASE_NAME = "InfoMed.db";
}
