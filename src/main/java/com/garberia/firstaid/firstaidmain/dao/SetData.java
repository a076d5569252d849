/*
 * Shared column names, the database and table names, and a fixed database folder that DBHelper
 * starts from.
 */
package com.garberia.firstaid.firstaidmain.dao;

import android.os.Environment;

public class SetData {
	public static final String PID = "pid";
	public static final String TITLE = "title";
	public static final String PERSON_ORDER = "person_order";
	public static final String ID = "_id";
	
	
	public static final String DATATBASE_NAME = "FirstAid.db";
	public static final String TABLE_NAME = "FirstAid";
	/**
	 * Built from the system data directory; DBHelper replaces it with the folder reported by
	 * Context.
	 */
	public static final String DB_PATH = Environment
			.getDataDirectory()
			.getAbsolutePath()
			+ "/data/com.garberia.firstaid/databases/";
	public static final String[] PERSON_ORDER_COLUMNNAMES = { "_id", "orderId" };

}
