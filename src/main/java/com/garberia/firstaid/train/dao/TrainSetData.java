/*
 * Holds constants for the database file name, the train table name and the storage path read from
 * TopConfig.
 */
package com.garberia.firstaid.train.dao;

import com.garberia.firstaid.util.config.TopConfig;

public class TrainSetData {

	public static final String DATATBASE_NAME = "FirstAidFromWeb.db";// 数据库名称
	public static final String TRAIN_TABLE_NAME = "train";// 训练表
	public static final String DB_PATH = TopConfig.databasesPath;// 数据库存放路径
}
